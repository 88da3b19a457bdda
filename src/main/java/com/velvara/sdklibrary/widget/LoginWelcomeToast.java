/*
 * Builds a short toast at the top centre of the screen that greets the current user by name. The
 * constructor reads the name from UserDataManager's current user, inflates the toast_login layout
 * and writes the greeting into its tvw_login_tip text view.
 */
package com.velvara.sdklibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.util2.ResourceUtils;

/**
 * 1、登录欢迎toast
 */
public class LoginWelcomeToast extends Toast{

    private Context context;
    private View contentView;
    private WindowManager windowManager;
    private TextView toastTextView;

    public LoginWelcomeToast(Context context) {
        super(context);
        this.context = context;
        String userName = UserDataManager.getInstance(context).getCurrentUser().getUserName();
        initView(userName);
    }

    private void initView(String userName) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The layout and view ids are looked up by name at runtime through ResourceUtils, so
        // renaming those resources breaks this lookup.
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "toast_login"), null, false);
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setView(contentView);

        toastTextView = (TextView) contentView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_login_tip"));

        setDuration(Toast.LENGTH_SHORT);
        // Zero offsets pin the toast to the top edge, centred horizontally.
        setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 0);
        toastTextView.setText(userName+"，欢迎进入游戏");
    }
}
