/*
 * Shows gifts the account has received, each row built by ReceivedGiftViewHolder from one layout
 * found by resource name; inflation, position binding and click forwarding all come from
 * BaseRecyclerAdapter.
 */
package com.velvara.sdklibrary.adapter.gift;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.adapter.gift2.ReceivedGiftViewHolder;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class AccountReceivedGiftAdapter extends BaseRecyclerAdapter<AccountReceivedGiftListResponse.GiftData> {
    public AccountReceivedGiftAdapter(List<AccountReceivedGiftListResponse.GiftData> items) {
        super(items);
    }

    @Override
    public BaseViewHolder<AccountReceivedGiftListResponse.GiftData>  createViewHolder(View view, int viewType) {
        // viewType is ignored, so every row gets this holder type.
        return new ReceivedGiftViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        return ResourceUtils.getResourceId(context, "layout", "layout_account_received_gift");
    }
}
