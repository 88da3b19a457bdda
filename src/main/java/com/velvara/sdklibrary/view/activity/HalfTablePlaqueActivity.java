/*
 * Bare BaseActivity subclass: every hook is empty, and the layout name it returns is null, so it
 * adds no views, data or listeners of its own.
 */
package com.velvara.sdklibrary.view.activity;

import android.view.View;

import com.velvara.sdklibrary.view.base.BaseActivity;

public class HalfTablePlaqueActivity extends BaseActivity {

    public HalfTablePlaqueActivity() {
        super(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getLayoutName() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
