/*
 * Plain holder that wraps the load-more indicator row, with no binding and no click handling.
 */
package com.velvara.sdklibrary.adapter.base2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @描述: 加载更多时提示项的ViewHolder
 */

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
