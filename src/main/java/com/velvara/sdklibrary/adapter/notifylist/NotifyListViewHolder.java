/*
 * Renders one notice straight from the server list response. The title is bold when its string
 * flag parses to a nonzero number, and it is recoloured when a colour is given. The time view and
 * the red dot are hidden once in the constructor and bind never shows them.
 */
package com.velvara.sdklibrary.adapter.notifylist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

public class NotifyListViewHolder extends BaseViewHolder<AccountNotifyListResponse.DataBeanX.DataBean> {
    private Context context;
    private TextView titleView, timeView;
    private ImageView redDotView;// 未读消息小红点

    public NotifyListViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_notify_title"));
        timeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_notify_time"));
        redDotView = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_red_dot"));

        timeView.setVisibility(View.GONE);
        redDotView.setVisibility(View.GONE);
    }

    @Override
    public void bind(AccountNotifyListResponse.DataBeanX.DataBean item, int position) {
        titleView.setText(item.getTitle());

        // isstrong arrives as a string and must parse as an integer: "1" gives bold and "0" gives
        // plain text, while a non-numeric value throws NumberFormatException.
        titleView.getPaint().setFakeBoldText(Integer.parseInt(item.getIsstrong()) != 0);

        if (!TextUtils.isEmpty(item.getColor())) {
            titleView.setTextColor(Color.parseColor(item.getColor()));
        }
    }
}
