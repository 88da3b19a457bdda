/*
 * The first step of password recovery: it sends the user either to ForgetPwdTip2Fragment or to the
 * contact-service screen. Both target fragments are created once in initData and reused on every
 * click. Navigation goes through LoginActivity.switchFragment, so the host activity must be a
 * LoginActivity.
 */
package com.velvara.sdklibrary.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

/**
 * 找回密码
 */

public class ForgetPwdTip1Fragment extends BaseFragment {

    private TextView nextText, contactServiceText;
    private ForgetPwdTip2Fragment tip2Fragment;
    private ContactServiceFragment contactServiceFragment;

    @Override
    protected String getLayoutName() {
        return "fragment_forget_pwd_tip1";
    }

    @Override
    protected void initData() {
        // Created before initListeners, so the click handlers always hold a non-null target.
        tip2Fragment = new ForgetPwdTip2Fragment();
        contactServiceFragment = new ContactServiceFragment();
    }

    @Override
    protected void initViews(View view) {
        nextText = (TextView) findView("tvw_next");
        contactServiceText = (TextView) findView("tvw_contact_service");
    }

    @Override
    protected void initListeners() {
        // Casting getActivity() throws if the host is not a LoginActivity.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).switchFragment(tip2Fragment);
            }
        });

        contactServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)getActivity()).switchFragment(contactServiceFragment);
            }
        });
    }
}
