/*
 * Renders one stored notice. The title is bolded when the strong flag is nonzero and recoloured
 * when a colour string is given, and a red dot shows while the read code is 0. A date is formatted
 * into the time view on every bind, although that view is hidden from construction onward.
 */
package com.velvara.sdklibrary.adapter.notify2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyViewHolder extends BaseViewHolder<NotifyInfo> {
    private Context context;
    private TextView titleView, timeView;
    private ImageView redDotView;// 未读消息小红点

    public NotifyViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_notify_title"));
        timeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_notify_time"));
        redDotView = (ImageView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "ivw_red_dot"));

        timeView.setVisibility(View.GONE);
    }

    @Override
    public void bind(NotifyInfo item, int position) {
        titleView.setText(item.getTitle());

        titleView.getPaint().setFakeBoldText(item.getIsStrong() != 0);

        // When the colour string is empty, the current text colour is left as it is.
        // Color.parseColor expects forms such as #RRGGBB and throws on anything it cannot parse.
        if (!TextUtils.isEmpty(item.getTitleColor())) {
            titleView.setTextColor(Color.parseColor(item.getTitleColor()));
        }

        timeView.setText(formatTime(String.valueOf(item.getPublishTime())));
        // 已经读取过就不显示红点，否则需要显示
        redDotView.setVisibility(item.getRead() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Treats the value as seconds since the epoch: it is parsed as an int, multiplied by 1000 into
     * milliseconds and printed as year.month.day in the default time zone. For example, 0 becomes
     * 1970.01.01 in UTC.
     */
    private String formatTime(String publishTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        long time = Integer.parseInt(publishTime);
        Date date = new Date(time * 1000L);
        return formatter.format(date);
    }
}
