/*
 * Shows the customer service screen and binds a clickable icon that opens a QQ chat when the QQ
 * app is installed, or shows a toast otherwise. A second icon's sizing follows the screen
 * orientation. The orientation layout is applied once when the views are bound and again from
 * onConfigurationChanged.
 */
package com.velvara.sdklibrary.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.view.base.BaseFragment;

import java.util.List;

public class AccountServiceFragment extends BaseFragment {

    private TextView qqText;
    private ImageView qqIcon;
    private ImageView wechatIcon;

    @Override
    protected String getLayoutName() {
        return "fragment_account_service";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {
        qqText = (TextView) findView("tvw_service_qq");
        qqIcon = (ImageView) findView("ivw_service_qq");
        wechatIcon = (ImageView) findView("ivw_wexin_icon");
        // Must follow the findView calls, because it sets layout params on wechatIcon.
        updateIconLayout();
    }

    @Override
    protected void initListeners() {
        // Only the icon gets a listener; qqText is bound but not clickable from here.
        qqIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQqChat();
            }
        });
    }

    private void openQqChat() {
        // Checked first because startActivity throws ActivityNotFoundException when no installed
        // app handles the mqqwpa scheme.
        if (isQqInstalled(getActivity())) {
            // 跳转的QQ号
            String qqNum = "123456789";
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum;

            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            Toast.makeText(getActivity(), "请在手机上安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断手机qq是否安装
     *
     * @param context 上下文
     * @return 安装/未安装
     */
    public static boolean isQqInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks only for basic package info; the loop compares each package name exactly
        // and returns at the first match.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                if (name.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
            return false;
        }
        // A null package list counts as not installed.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the hosting activity handles configuration changes itself; otherwise
        // the activity is recreated and initViews applies the layout again.
        updateIconLayout();
    }

    private void updateIconLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Height 0 with weight 1 lets the icon take the leftover space of its parent instead
            // of its own size; the LinearLayout.LayoutParams require that parent to be a
            // LinearLayout.
            wechatIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));
        } else {
            wechatIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
