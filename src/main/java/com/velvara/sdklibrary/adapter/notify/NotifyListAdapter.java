/*
 * Adapts NotifyInfo entries to a RecyclerView with NotifyViewHolder rows; inflation, binding and
 * click forwarding come from BaseRecyclerAdapter.
 */
package com.velvara.sdklibrary.adapter.notify;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.adapter.notify2.NotifyViewHolder;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class NotifyListAdapter extends BaseRecyclerAdapter<NotifyInfo> {
    public NotifyListAdapter(List<NotifyInfo> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<NotifyInfo> createViewHolder(View view, int viewType) {
        return new NotifyViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        // Same layout name as AccountNotifyListAdapter, so both lists share one row layout while
        // binding different item types with different holders.
        return ResourceUtils.getResourceId(context, "layout", "layout_notify_list");
    }
}
