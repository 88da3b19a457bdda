/*
 * Renders recharge records from a recharge list response as RecyclerView rows, each built by
 * RechargeViewHolder from one layout looked up by name; the base adapter does inflation, binding
 * and clicks.
 */
package com.velvara.sdklibrary.adapter.recharge;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.adapter.recharge2.RechargeViewHolder;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class RechargeListAdapter extends BaseRecyclerAdapter<RechargeListResponse.DataBeanX.DataBean> {
    public RechargeListAdapter(List<RechargeListResponse.DataBeanX.DataBean> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<RechargeListResponse.DataBeanX.DataBean> createViewHolder(View view, int viewType) {
        return new RechargeViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        // viewType is ignored; every row uses this layout.
        return ResourceUtils.getResourceId(context, "layout", "layout_recharge_list");
    }
}
