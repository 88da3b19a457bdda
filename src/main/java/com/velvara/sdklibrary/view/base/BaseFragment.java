/*
 * Gives SDK fragments the shared setup. onCreateView inflates the layout named by the subclass,
 * fetches the managers and event dispatcher from the hosting activity, runs the subclass hooks and
 * returns the view. findView searches the view made by the latest onCreateView.
 */
package com.velvara.sdklibrary.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.AppManager;

public abstract class BaseFragment extends Fragment {

    protected View contentView;
    protected AppManager viewManager;
    protected EventDispatcher eventBus;
    protected SdkManager dataStore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = ResourceUtils.getResourceId(getActivity(), "layout", getLayoutName());
        // The container is passed only for layout parameters; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        contentView = inflater.inflate(layoutResId, container, false);
        initServices();
        // Hook order is data, views, then listeners, as in BaseContentView.
        initData();
        initViews(contentView);
        initListeners();
        return contentView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(String idName) {
        int idValue = ResourceUtils.getResourceId(getActivity(), "id", idName);
        return (T) contentView.findViewById(idValue);
    }

    protected abstract String getLayoutName();

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected abstract void initListeners();

    private void initServices() {
        // Relies on getActivity() being non-null, which holds while onCreateView runs for an
        // attached fragment.
        viewManager = AppManager.getInstance(getActivity().getApplication());
        dataStore = SdkManager.getInstance(getActivity());
        eventBus = EventDispatcher.getInstance();
    }

}
