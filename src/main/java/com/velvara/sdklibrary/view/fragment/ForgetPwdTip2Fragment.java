/*
 * The second step of password recovery: it asks whether the account has a bound phone. A bound
 * phone leads to the phone-based reset in ForgetPwdFragment; an unbound phone or a request for
 * help leads to the contact-service screen. Each target is created once in initData and switched
 * to through LoginActivity.
 */
package com.velvara.sdklibrary.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

/**
 * 找回密码
 */

public class ForgetPwdTip2Fragment extends BaseFragment {
    private TextView bindingPhoneText, unbindPhoneText, contactServiceText;
    private ContactServiceFragment contactServiceFragment;
    private ForgetPwdFragment forgetPwdFragment;

    @Override
    protected String getLayoutName() {
        return "fragment_forget_pwd_tip2";
    }

    @Override
    protected void initData() {
        contactServiceFragment = new ContactServiceFragment();
        // A single ForgetPwdFragment instance is reused, so returning to it later shows that same
        // instance again.
        forgetPwdFragment = new ForgetPwdFragment();
    }

    @Override
    protected void initViews(View view) {
        bindingPhoneText = (TextView) findView("tvw_binding_phone");
        unbindPhoneText = (TextView) findView("tvw_unbind_phone");
        contactServiceText = (TextView) findView("tvw_contact_service");
    }

    @Override
    protected void initListeners() {
        bindingPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).switchFragment(forgetPwdFragment);
            }
        });

        // Without a bound phone, the only route shown is customer service, the same target as the
        // contact-service link below.
        unbindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).switchFragment(contactServiceFragment);
            }
        });

        contactServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转页面
                ((LoginActivity) getActivity()).switchFragment(contactServiceFragment);
            }
        });
    }
}
