/*
 * Wraps another RecyclerView adapter and places extra views before and after its rows. Positions
 * fall into three ranges: headers first, then the wrapped rows shifted by the header count, then
 * footers. getItemViewType reports the sparse-array key for header and footer slots and the
 * wrapped adapter's own type otherwise. onCreateViewHolder uses that key to pick a holder, and
 * onBindViewHolder forwards only wrapped positions, with the header offset removed.
 */
package com.velvara.sdklibrary.adapter.base;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velvara.sdklibrary.adapter.base2.EmptyViewHolder;
import com.velvara.sdklibrary.adapter.base2.LoadingViewHolder;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keyed by view type, so each key is also the type number getItemViewType returns for that
     * slot.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat();
    private RecyclerView.Adapter wrappedAdapter;


    private boolean isHeaderPosition(final int position) {
        return position < this.getHeaderCount();
    }

    private boolean isFooterPosition(final int position) {
        return position >= this.getHeaderCount() + this.getWrappedItemCount();
    }

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }


    public void addFooterView(View view) {
        // Keys start at 200000 and grow with the footer count: the first footer gets 200000, the
        // second 200001, keeping them apart from wrapped view types below that range.
        this.footerViews.put(100000 * 2 + this.footerViews.size(), view);
    }

    public void removeFooterView() {
        // Removes the last-added footer: with keys 200000 and 200001 this removes 200001; with no
        // footers the key 199999 matches nothing.
        this.footerViews.remove(100000 * 2 + this.footerViews.size() - 1);
    }


    public int getHeaderCount() {
        return this.headerViews.size();
    }

    public int getFooterCount() {
        return this.footerViews.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.headerViews.get(viewType) != null ? new LoadingViewHolder(this.footerViews.get(viewType)) : (this.footerViews.get(viewType) != null ? (
                new EmptyViewHolder(this.footerViews.get(viewType))) : this.wrappedAdapter.onCreateViewHolder(parent, viewType));
    }

    public int getItemViewType(final int position) {
        // Example with 1 header, 3 wrapped rows and 1 footer: position 0 is the header, positions
        // 1 to 3 map to wrapped rows 0 to 2, and position 4 maps to footer index 0.
        return this.isHeaderPosition(position) ? this.headerViews.keyAt(position) : (this.isFooterPosition(position) ? this.footerViews
                .keyAt(position - this.getHeaderCount() - this.getWrappedItemCount()) : this.wrappedAdapter
                .getItemViewType(position - this.getHeaderCount()));
    }

    private int getWrappedItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap fixed views, so only wrapped rows need binding.
        if (!this.isHeaderPosition(position) && !this.isFooterPosition(position)) {
            this.wrappedAdapter.onBindViewHolder(holder, position - this.getHeaderCount());
        }

    }


    public int getItemCount() {
        return this.getHeaderCount() + this.getFooterCount() + this.getWrappedItemCount();
    }
}
