/*
 * Shows one gift with its name, its description and a status button whose label and enabled state
 * follow the gift's received code. Tapping the button asks SdkManager to claim the gift. On
 * success the item is marked claimed and redrawn, written back into CacheManager's cached gift
 * list at the same position, and a result note is shown for three seconds. On failure the server
 * message appears as a toast.
 */
package com.velvara.sdklibrary.adapter.gift2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

/**
 * @描述: 礼包界面中礼包名称ViewHolder
 */

public class GiftViewHolder extends BaseViewHolder<AccountGiftListResponse.GiftData> {
    private Context context;
    private SdkManager dataStore;
    private TextView nameView, statusView, descriptionView;
    private CacheManager cacheManager;

    // 领取成功之后的提示
    private TextView resultView;
    /**
     * Created on each successful claim, only to schedule hiding resultView.
     */
    private Handler handler;

    public GiftViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        cacheManager = CacheManager.getInstance(context);
        nameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift_name"));
        descriptionView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift_description"));
        statusView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_is_received"));
        resultView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_receive_result"));
        dataStore = SdkManager.getInstance(context);
    }

    @Override
    public void bind(AccountGiftListResponse.GiftData gift, int position) {
        nameView.setText(gift.getGiftName());
        descriptionView.setText(gift.getDescription());

        renderStatus(gift);

        // A new listener is set on every bind, so a recycled holder always claims the gift that
        // was last bound to it. The callback captures that gift and its position.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataStore.receiveGift(context, gift.getGiftId(), new ResultCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Code 2 is the claimed state in renderStatus, which disables the button
                        // so the gift cannot be claimed twice from this row.
                        gift.setReceived(2);
                        renderStatus(gift);
                        // The position must equal this gift's index in the cached list, because
                        // updateGift replaces the entry at that index.
                        cacheManager.updateGift(gift, position);
                        //显示领取结果
                        resultView.setVisibility(View.VISIBLE);
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (resultView != null) {
                                    resultView.setVisibility(View.GONE);
                                }
                            }
                        }, 3000L);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Code 0 shows the claim label and enables the button. Codes 1 (all gone) and 2 (claimed) show
     * their own labels and disable it. Any other code keeps whatever label was there before but
     * still disables the button.
     */
    private void renderStatus(AccountGiftListResponse.GiftData gift) {
        boolean enabled = gift.getReceived() == 0;
        switch (gift.getReceived()) {
            case 0:
                statusView.setText("马上领取");
                break;
            case 1:
                statusView.setText("已经领完了");
                break;
            case 2:
                statusView.setText("已领取");
                break;
        }
        statusView.setClickable(enabled);
        statusView.setEnabled(enabled);
    }
}
