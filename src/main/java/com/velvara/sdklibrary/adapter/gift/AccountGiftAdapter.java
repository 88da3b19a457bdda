/*
 * Shows account gift entries in a RecyclerView; BaseRecyclerAdapter handles inflation, binding and
 * clicks, while this class only picks GiftViewHolder and the gift row layout, found by resource
 * name.
 */
package com.velvara.sdklibrary.adapter.gift;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.adapter.gift2.GiftViewHolder;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class AccountGiftAdapter extends BaseRecyclerAdapter<AccountGiftListResponse.GiftData>  {
    public AccountGiftAdapter(List<AccountGiftListResponse.GiftData> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<AccountGiftListResponse.GiftData> createViewHolder(View view, int viewType) {
        return new GiftViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        // viewType is ignored, so every row uses this one layout.
        return ResourceUtils.getResourceId(context, "layout", "layout_account_gift");
    }
}
