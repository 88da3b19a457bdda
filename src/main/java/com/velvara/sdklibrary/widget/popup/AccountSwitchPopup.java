/*
 * A popup that lists the saved accounts from UserDataManager in a vertical RecyclerView. The base
 * class constructor runs the hooks in order: initViews inflates view_multi_account, bindViews
 * finds the list, loadData builds the adapter from the stored users, and setListeners wires that
 * adapter. Tapping an item reports the chosen account to the registered listener and dismisses the
 * popup. Deleting an item removes that uid from UserDataManager.
 */
package com.velvara.sdklibrary.widget.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.multiaccount.MultiAccountAdapter;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;

import java.util.List;

/**
 * 1、显示账号列表
 */
public class AccountSwitchPopup extends BasePopupWindow{

    // 账号管理
    private UserDataManager accountManager;

    private RecyclerView recyclerView;

    private MultiAccountAdapter adapter;

    /**
     * Optional; when none is set, an item tap still dismisses the popup.
     */
    private AccountSelectListener listener;

    public interface AccountSelectListener {
        void onAccountSelected(UserData userData);
    }

    public void setOnAccountSelectListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public AccountSwitchPopup(Context context, int width) {
        super(context, width);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        accountManager = UserDataManager.getInstance(context);
        setContentLayout("view_multi_account");
    }

    @Override
    public void bindViews() {
        recyclerView = (RecyclerView) findViewByName("rvw_account_list");
    }

    @Override
    public void setListeners() {
        // Needs the adapter created in loadData, which the base class calls just before this.
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<UserData>() {
            @Override
            public void onItemClick(View view, int type, UserData userData, int position) {
                if (listener != null) {
                    listener.onAccountSelected(userData);
                }
                AccountSwitchPopup.this.dismiss();
            }
        });

        adapter.setDeleteListener(new MultiAccountAdapter.DeleteListener() {
            @Override
            public void onDelete(String uid) {
                // Removes the account from UserDataManager by uid; nothing in this class reloads
                // the list afterwards.
                accountManager.removeUser(uid);
            }
        });
    }

    @Override
    public void loadData() {
        List<UserData> accountTempList = accountManager.getUsers();
        // When the user list is null, the RecyclerView gets neither a layout manager nor an
        // adapter.
        if (accountTempList != null) {
            adapter = new MultiAccountAdapter(accountTempList);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
    }
}
