/*
 * Wraps an already inflated layout in a RelativeLayout, with both filling their parent. It fetches
 * the shared managers and event dispatcher, then runs the subclass hooks initData, initViews and
 * initListeners from inside the constructor. Subclasses supply a title through getName, can opt
 * into a back button, and override release to stop their own work.
 */
package com.velvara.sdklibrary.view.base;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.AppManager;

public abstract class BaseContentView extends RelativeLayout {

    protected AppManager viewManager;
    protected Context context;
    protected View contentView;
    protected SdkManager dataStore;
    protected EventDispatcher eventBus;

    public BaseContentView(Context context, View contentView) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentView = contentView;
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The context is taken from the content view, not from the constructor argument, and
        // findView resolves ids against it.
        this.context = contentView.getContext();
        // 添加ContentView占满父容器
        this.addView(contentView);
        this.viewManager = AppManager.getInstance((Application) this.context.getApplicationContext());
        this.dataStore = SdkManager.getInstance(this.context);
        this.eventBus = EventDispatcher.getInstance();
        // These hooks run during the super constructor, before the subclass's own field
        // initializers. A subclass field that has an initializer is reset after the hooks, so
        // fields set in the hooks must be declared without one.
        initData();
        initViews(this.contentView);
        initListeners();
    }

    protected abstract void initData();

    protected abstract void initViews(View contentView);

    protected abstract void initListeners();

    public abstract String getName();

    public boolean showBackButton() {
        return false;
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    protected <T extends View> T findView(String idName) {
        int idValue = ResourceUtils.getResourceId(context, "id", idName);
        return (T) contentView.findViewById(idValue);
    }

    public void release() {

    }

}
