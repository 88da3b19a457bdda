/*
 * Base for RecyclerView holders that show one item of type T. Subclasses fill their views in bind,
 * and each holder sets itself as the click listener of its whole item view, so a tap is passed on
 * with the holder's position to the listener set through setOnItemClickListener.
 */
package com.velvara.sdklibrary.adapter.base2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @描述: 基础ViewHolder
 */

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener{
    /** ItemView点击监听器 */
    protected ItemClickListener itemClickListener = null;
    protected final String tag = getClass().getSimpleName();

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick (View v){
        // Taps made before a listener is set are ignored. The position is read at click time, not
        // taken from bind.
        if (this.itemClickListener != null)
            this.itemClickListener.onItemClick(v, this.getPosition());
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public abstract void bind(T item, int position);

    public interface ItemClickListener {
        /**
         * 当列表项被点击时对应的点击事件的接口回调
         * @param view 点击项的视图
         * @param position 点击项的下标
         */
        void onItemClick(View view, int position);
    }
}
