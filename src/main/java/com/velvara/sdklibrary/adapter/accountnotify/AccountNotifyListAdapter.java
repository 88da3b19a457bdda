/*
 * Binds account notification entries from an account notification response into a RecyclerView,
 * using the notification list view holder for every row and a row layout looked up by its resource
 * name.
 */
package com.velvara.sdklibrary.adapter.accountnotify;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.adapter.notifylist.NotifyListViewHolder;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class AccountNotifyListAdapter extends BaseRecyclerAdapter<AccountNotifyListResponse.DataBeanX.DataBean> {
    public AccountNotifyListAdapter(List<AccountNotifyListResponse.DataBeanX.DataBean> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<AccountNotifyListResponse.DataBeanX.DataBean> createViewHolder(View view, int viewType) {
        return new NotifyListViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        // viewType is ignored, so every row uses this one layout, the same name NotifyListAdapter
        // asks for.
        return ResourceUtils.getResourceId(context, "layout", "layout_notify_list");
    }
}
