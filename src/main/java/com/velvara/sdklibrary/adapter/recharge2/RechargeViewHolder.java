/*
 * Shows one recharge record: the amount and pay type as the response gives them, and the pay time
 * as a full date and time.
 */
package com.velvara.sdklibrary.adapter.recharge2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @描述: 充值记录poup中嵌套的RecyclerView的ViewHolder
 */

public class RechargeViewHolder extends BaseViewHolder<RechargeListResponse.DataBeanX.DataBean> {
    private Context context;
    private TextView countView, typeView, timeView;

    public RechargeViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        countView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_recharge_count"));
        typeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_recharge_type"));
        timeView = (TextView) itemView.findViewById(ResourceUtils.getResourceId(context, "id", "tvw_recharge_time"));
    }

    @Override
    public void bind(RechargeListResponse.DataBeanX.DataBean item, int position) {
        countView.setText(item.getMoney());
        typeView.setText(item.getPay_type());
        timeView.setText(formatTime(item.getPay_time()));
    }

    /**
     * payTime is a string of seconds since the epoch. It is parsed as an int, multiplied by 1000
     * into milliseconds and formatted as year.month.day hour:minute:second in the default time
     * zone, so "60" gives 1970.01.01 00:01:00 in UTC. A non-numeric string throws
     * NumberFormatException.
     */
    private String formatTime(String payTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        long time = Integer.parseInt(payTime);
        Date date = new Date(time * 1000L);
        return formatter.format(date);
    }
}
