/*
 * Shows a gift the account has already claimed: its name, its description and its activation code,
 * plus a copy button. The button's listener is set once in the constructor and copies whatever
 * code text the view shows at that moment, so it follows each later bind. After a copy, a result
 * note appears for three seconds.
 */
package com.velvara.sdklibrary.adapter.gift2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

public class ReceivedGiftViewHolder extends BaseViewHolder<AccountReceivedGiftListResponse.GiftData> {

    private Context context;
    private TextView nameView, descriptionView, activationCodeView, copyButton;
    private TextView copyResultView;

    private Handler handler;

    public ReceivedGiftViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        nameView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift_name"));
        descriptionView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift_description"));
        activationCodeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_gift_activation_code"));
        copyButton = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_copy_code"));
        copyResultView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_code_copy_result"));

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyActivationCode();
            }
        });
    }


    @Override
    public void bind(AccountReceivedGiftListResponse.GiftData item, int position) {
        nameView.setText(item.getGiftName());
        descriptionView.setText(item.getDescription());
        activationCodeView.setText(item.getActivationCode());
    }

    /**
     * Puts the activation code shown on screen onto the system clipboard as plain text, then shows
     * the copy result note.
     */
    private void copyActivationCode() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is a fixed descriptive string; pasting uses only the text.
        ClipData clipData = ClipData.newPlainText("Label", activationCodeView.getText());
        clipboard.setPrimaryClip(clipData);
        copyResultView.setVisibility(View.VISIBLE);

        // Each tap posts its own hide through a new Handler. With repeated taps, the note
        // therefore disappears three seconds after the first one.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (copyResultView != null) {
                    copyResultView.setVisibility(View.GONE);
                }
            }
        }, 3000L);
    }
}
