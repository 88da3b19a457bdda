/*
 * Shows the customer-service contact channels (qq, weixin, mail, phone) and lets the user open a
 * qq chat by tapping the qq icon. The lifecycle hooks fill the screen in two passes: initViews
 * first shows whatever service data the cache holds, then initListeners asks SdkManager for fresh
 * data and overwrites the rows when it arrives. Each channel row is shown with its text when the
 * value is non-empty and hidden otherwise. The qq icon stays disabled until the fresh data
 * supplies a qq number, and its click reads the number back from the displayed text.
 */
package com.velvara.sdklibrary.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse.DataBean;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.view.base.BaseFragment;

/**
 * 联系客服
 *
 */

public class ContactServiceFragment extends BaseFragment {

    /**
     * Source of fresh service data; refreshServiceData delivers the result asynchronously through
     * a ResultCallback.
     */
    private SdkManager contactService;

    private ImageView qqIcon;
    private TextView qqText, weixinText, mailText, telText;
    private RelativeLayout qqLayout, weixinLayout, mailLayout, telLayout;
    /**
     * Holds the last known service data, used to fill the screen before the refresh completes.
     */
    private CacheManager accountCache;

    @Override
    protected String  getLayoutName() {
        return "fragment_contact_service";
    }

    @Override
    protected void initData() {
        // Both managers are obtained here, so initData must run before initViews, which reads
        // accountCache through showCachedService.
        contactService = SdkManager.getInstance(getContext());
        accountCache = CacheManager.getInstance(getContext());
    }

    @Override
    protected void initViews(View view) {
        qqText = (TextView) findView("tvw_service_qq");
        weixinText = (TextView) findView("tvw_service_wx");
        mailText = (TextView) findView("tvw_service_mail");
        telText = (TextView) findView("tvw_service_tel");

        qqIcon = (ImageView) findView("ivw_contact_qq");

        qqLayout = (RelativeLayout) findView("rlt_qq_content");
        weixinLayout = (RelativeLayout) findView("rlt_wx_content");
        mailLayout = (RelativeLayout) findView("rlt_mail_content");
        telLayout = (RelativeLayout) findView("rlt_tel_content");

        // The cached data is drawn immediately so the rows are not empty while the refresh is in
        // flight.
        showCachedService();
    }

    /**
     * 从缓存中获取客服数据
     */
    private void showCachedService() {
        // When the cache holds nothing, no row is touched and all four keep the visibility set in
        // the layout.
        DataBean cacheService = accountCache.getService();
        if (cacheService != null) {
            // Every channel follows the same rule: a non-empty value shows its row and text, while
            // an empty or null value hides the row.
            if (!TextUtils.isEmpty(cacheService.getQq())) {
                qqLayout.setVisibility(View.VISIBLE);
                qqText.setText(cacheService.getQq());
            } else {
                qqLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cacheService.getWeixin())) {
                weixinLayout.setVisibility(View.VISIBLE);
                weixinText.setText(cacheService.getWeixin());
            } else {
                weixinLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cacheService.getMail())) {
                mailLayout.setVisibility(View.VISIBLE);
                mailText.setText(cacheService.getMail());
            } else {
                mailLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cacheService.getPhone())) {
                telLayout.setVisibility(View.VISIBLE);
                telText.setText(cacheService.getPhone());
            } else {
                telLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The icon is enabled only after fresh data brings a non-empty qq number, so a number that
        // came only from the cache cannot be tapped.
        qqIcon.setEnabled(false);
//        获取最新的客服数据
        contactService.refreshServiceData(getContext(), new ResultCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                // The server result replaces the cached rows one by one; an empty qq hides its row
                // and leaves the icon disabled.
                if (!TextUtils.isEmpty(result.getQq())) {
                    qqLayout.setVisibility(View.VISIBLE);
                    qqText.setText(result.getQq());
                    qqIcon.setEnabled(true);
                } else {
                    qqLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(result.getWeixin())) {
                    weixinLayout.setVisibility(View.VISIBLE);
                    weixinText.setText(result.getWeixin());
                } else {
                    weixinLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(result.getMail())) {
                    mailLayout.setVisibility(View.VISIBLE);
                    mailText.setText(result.getMail());
                } else {
                    mailLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(result.getPhone())) {
                    telLayout.setVisibility(View.VISIBLE);
                    telText.setText(result.getPhone());
                } else {
                    telLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed refresh is only logged, so the rows keep whatever the cache put there.
                LogUtils.log(message);
            }
        });

        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is taken from the displayed text, so it is whatever the last
                // successful refresh wrote into qqText.
                openQqChat(qqText.getText().toString());
            }
        });
    }

    /**
     * 打开QQ聊天页面
     *
     * @param corpNumber
     */
    private void openQqChat(String corpNumber) {
        // An empty number does nothing, with no toast.
        if (!TextUtils.isEmpty(corpNumber)) {
            try {
                // The number is appended to the URI as the uin parameter without encoding.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + corpNumber;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // scheme, and that case ends here with a toast.
                Toast.makeText(getContext(), "请检查QQ是否安装，或是否开启“读取已安装应用列表”权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
