/*
 * Plain holder that only wraps an item view, with no binding or click handling.
 */
package com.velvara.sdklibrary.adapter.base2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
