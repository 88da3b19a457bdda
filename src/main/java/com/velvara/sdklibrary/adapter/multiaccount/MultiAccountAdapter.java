/*
 * Lists stored user accounts and lets the user delete one. Each holder gets the shared
 * deleteCallback. When a holder reports a confirmed delete, the callback removes the entry,
 * refreshes the list, and passes the uid to the owner's DeleteListener, if one is set.
 */
package com.velvara.sdklibrary.adapter.multiaccount;

import android.content.Context;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.adapter.base2.BaseViewHolder;
import com.velvara.sdklibrary.holder.multiaccount.MultiAccountViewHolder;
import com.velvara.sdklibrary.util2.ResourceUtils;

import java.util.List;

public class MultiAccountAdapter extends BaseRecyclerAdapter<UserData> {
    public MultiAccountAdapter(List<UserData> items) {
        super(items);
    }

    private MultiAccountViewHolder.OnDeleteListener deleteCallback = new MultiAccountViewHolder.OnDeleteListener() {
        @Override
        public void onDelete(String uid, int position) {
            // Removes from the same list passed to the constructor, so the caller's list shrinks
            // too.
            items.remove(position);
            // A full refresh rebinds every row, so each holder's stored position matches the
            // shortened list.
            MultiAccountAdapter.this.notifyDataSetChanged();
            if (deleteListener != null) {
                deleteListener.onDelete(uid);
            }
        }
    };

    @Override
    public BaseViewHolder<UserData> createViewHolder(View view, int viewType) {
        MultiAccountViewHolder holder = new MultiAccountViewHolder(view);
        holder.setOnDeleteListener(deleteCallback);
        return holder;
    }

    @Override
    public int getLayoutId(int viewType, Context context) {
        return ResourceUtils.getResourceId(context, "layout", "layout_multi_account");
    }

    private DeleteListener deleteListener;
    public interface DeleteListener {
        void onDelete(String uid);
    }

    public void setDeleteListener(DeleteListener l) {
        this.deleteListener = l;
    }
}
