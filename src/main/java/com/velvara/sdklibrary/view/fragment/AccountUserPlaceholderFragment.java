/*
 * Inflates the same layout name as AccountUserFragment but binds no views, data or listeners, so
 * the name is never filled in and no click handlers are attached by this code.
 */
package com.velvara.sdklibrary.view.fragment;

import android.view.View;

import com.velvara.sdklibrary.view.base.BaseFragment;

public class AccountUserPlaceholderFragment extends BaseFragment {

    @Override
    protected String getLayoutName() {
        return "fragment_account_user";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initListeners() {

    }
}
