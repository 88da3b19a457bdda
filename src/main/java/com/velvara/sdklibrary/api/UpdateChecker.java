/*
 * Decides whether a full package update should be offered and reports the verdict through an
 * UpdateListener. It compares the server's FullBean version with the sdk_version the caller passes
 * in paramsJo. check sends the full bean to checkFull, which consults needsUpdate; a null full
 * bean goes straight to onNoUpdate. Dismissal counts are read from preferences under "cancelTimes"
 * plus the server version, the same key UpdateManager increments when the update dialog is
 * cancelled.
 */
package com.velvara.sdklibrary.api;

import android.content.Context;

import com.velvara.sdklibrary.http.response.InitResponse;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    //缓存本地目录
    private String downloadDir;
    //更新监听
    private UpdateListener listener;
    private Context context;

    /**
     * 更新监听回调
     */
    public interface UpdateListener {
        void onUpdateAvailable(InitResponse.DataBean.UpdateBean.FullBean full);

        void onNoUpdate();
    }

    /**
     * 更新检查入口
     */
    public UpdateChecker(Context context, UpdateListener listener) {
        this.listener = listener;
        this.context = context;
        // The path always ends with a slash, so file names can be appended to it directly.
        downloadDir = DeviceUtils.getDownloadDir(this.context, "/ZALVALIA/downloads/") +"/";
    }

    /**
     * 检查更新
     */
    public void check(InitResponse.DataBean.UpdateBean updateBean, JSONObject paramsJo) {
        InitResponse.DataBean.UpdateBean.FullBean fullBean = updateBean.getFull();
        InitResponse.DataBean.UpdateBean.HotBean hotBean = updateBean.getHot();
        // A missing full bean counts as no update, and the hot bean is handled separately
        // afterwards whatever the full result was.
        if (fullBean != null) {
            checkFull(context, fullBean, paramsJo);
        } else {
            if (listener != null)  listener.onNoUpdate();
        }
        if (hotBean != null) {
            checkHot(context, hotBean, paramsJo);
        }
    }

    /**
     * 是否需要版本更新 类型为2或取消次数小于三次
     */
    private boolean needsUpdate(InitResponse.DataBean.UpdateBean.FullBean fullBean) {
        // A forced update (type 2) is always offered; any other type is offered until this version
        // has been cancelled three times. For example, cancelTimes 2 gives true and cancelTimes 3
        // gives false.
        int cancelTimes = (int) PreferenceUtils.getPreference(context, "cancelTimes" + fullBean.getSdk_version(), 0);
        if (fullBean.getType() == 2 || cancelTimes < 3) {
            return true;
        }
        return false;
    }

    private void checkFull(Context context, InitResponse.DataBean.UpdateBean.FullBean fullBean, JSONObject paramsJo) {
        try {
            // paramsJo.get returns an Object, so equals holds only when the stored value matches
            // the server version in both type and text; any difference leads on to the dismissal
            // check.
            if (!paramsJo.get("sdk_version").equals(fullBean.getSdk_version())) {
                if (needsUpdate(fullBean)) {
                    if (listener != null) listener.onUpdateAvailable(fullBean);
                } else {
                    // 版本未更新
                    if (listener != null) listener.onNoUpdate();
                }
            } else {
                // 版本未更新
                if (listener != null) listener.onNoUpdate();
            }
        } catch (JSONException e) {

        }
    }

    private void checkHot(Context context, InitResponse.DataBean.UpdateBean.HotBean hotBean, JSONObject paramsJo) {

    }
}
