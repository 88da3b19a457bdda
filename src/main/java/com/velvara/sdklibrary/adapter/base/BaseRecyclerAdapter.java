/*
 * Base for single-list RecyclerView adapters: subclasses supply a layout id and a holder, and this
 * class inflates rows, binds items by position and forwards row clicks. RecyclerView calls
 * onCreateViewHolder, which goes through createHolder to inflate the layout from getLayoutId and
 * wrap it with createViewHolder; onBindViewHolder goes through bindHolder to the holder's bind.
 * The item list is kept by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.velvara.sdklibrary.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    /**
     * Holds only the most recently created holder; every createHolder call overwrites it.
     */
    private BaseViewHolder<T> currentHolder;
    protected OnItemClickListener itemClickListener = null;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract int getLayoutId(int viewType, Context context);

    public abstract BaseViewHolder<T> createViewHolder(View view, int viewType);

    public BaseViewHolder<T> createHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        currentHolder = this.createViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(this.getLayoutId(viewType, parent.getContext()), parent, false), viewType
        );
        // Forward clicks on the holder to the adapter's item click listener
        currentHolder.setOnItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are dropped when no listener is set or the list is empty; otherwise the
                // row's view type and the item at the clicked position go to the listener.
                if (itemClickListener != null && items.size() > 0) {
                    itemClickListener.onItemClick(view, viewType, items.get(position), position);
                }
            }
        });
        return currentHolder;
    }

    public void bindHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(this.items.get(position), position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int viewType, T t, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter gets back was made by createHolder as a
        // BaseViewHolder of its item type.
        this.bindHolder((BaseViewHolder<T>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
