/*
 * Base for popups whose layouts and views are found by resource name. The constructor sets up a
 * focusable window that closes on an outside touch and has a transparent background. It then calls
 * the subclass hooks initViews, bindViews, loadData and setListeners in that order, and applies
 * the width after initViews. These hooks run inside the superclass constructor, so a subclass
 * field with an initializer is assigned only after they finish and overwrites whatever a hook
 * stored in it.
 */
package com.velvara.sdklibrary.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velvara.sdklibrary.util2.ResourceUtils;

/**
 * popup 基类
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener{

    protected Context context;
    // popup 显示内容
    protected View contentView;

    public BasePopupWindow(Context context, int width) {
        super(context);
        init(context, width);
    }

    private void init(Context context, int width) {
        this.context = context;

        // 默认点击外部消失
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置透明背景
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);

        // initViews must set contentView, for example through setContentLayout, because bindViews
        // and findViewByName read it next.
        initViews();
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews();
        loadData();
        setListeners();
    }

    // 设置layout完成setContentView
    public void setContentLayout(String name) {
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", name), null);
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        this.contentView = contentView;
        super.setContentView(this.contentView);
    }

    public View findViewByName(String name) {
        return contentView.findViewById(ResourceUtils.getResourceId(context, "id", name));
    }

    public abstract void initViews();

    public abstract void bindViews();

    // 设置监听
    public abstract void setListeners();

    // 加载数据
    public abstract void loadData();
}
