/*
 * Shows either the available gift list or the received gift list in one RecyclerView by swapping
 * its adapter. Each adapter is built once in initData over a list field the fragment keeps, so a
 * successful load clears and refills that same list and then notifies the adapter. switchTab picks
 * the list, and each list is fetched through a dataStore callback. giftTabSelected reports which
 * list last loaded successfully.
 */
package com.velvara.sdklibrary.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.gift.AccountGiftAdapter;
import com.velvara.sdklibrary.adapter.gift.AccountReceivedGiftAdapter;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountGiftFragment extends BaseFragment implements View.OnClickListener{


    // 礼包列表
    private List<AccountGiftListResponse.GiftData> giftList = new ArrayList<>();
    // 礼包列表适配器
    private AccountGiftAdapter giftAdapter;

    // 已领取的礼包列表数据
    private List<AccountReceivedGiftListResponse.GiftData> receivedGiftList = new ArrayList<>();
    // 已领取的礼包列表适配器
    private AccountReceivedGiftAdapter receivedAdapter;

    // 绑定RecyclerView
    private RecyclerView recyclerView;

    // 是否显示礼包列表
    private boolean giftTabSelected = true;

    @Override
    protected String getLayoutName() {
        return "fragment_account_gift";
    }

    @Override
    protected void initData() {
        // Built over the list fields; initViews calls setupRecyclerView, which attaches
        // giftAdapter, so initData must have run first.
        giftAdapter = new AccountGiftAdapter(giftList);
        receivedAdapter = new AccountReceivedGiftAdapter(receivedGiftList);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView("rcv_gift_list");
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Runs again on every switchTab(true), which re-fetches the gifts and installs a new
        // LinearLayoutManager each time.
        loadGiftList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(giftAdapter);
    }

    @Override
    protected void initListeners() {

    }


    private void loadGiftList() {
        dataStore.getGiftList(getActivity(), new ResultCallback<List<AccountGiftListResponse.GiftData>>() {
            @Override
            public void onSuccess(List<AccountGiftListResponse.GiftData> giftAccounts) {
                giftList.clear();
                giftList.addAll(giftAccounts);
                giftAdapter.notifyDataSetChanged();
                if(giftList.size() == 0) {
                }
                giftTabSelected = true;
            }

            @Override
            public void onFailure(String errorMessage) {
                // Falls back to a fixed message when the error text is null or empty.
                Toast.makeText(recyclerView.getContext(), TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showReceivedTab() {
        // The adapter swaps at once, so the received list shows its earlier contents until the new
        // load succeeds and notifies it.
        recyclerView.setAdapter(receivedAdapter);
        loadReceivedGiftList();
    }

    private void loadReceivedGiftList() {
        dataStore.getReceivedGiftList(getActivity(), new ResultCallback<List<AccountReceivedGiftListResponse.GiftData>>() {
            @Override
            public void onSuccess(List<AccountReceivedGiftListResponse.GiftData> gift) {
                receivedGiftList.clear();
                receivedGiftList.addAll(gift);
                receivedAdapter.notifyDataSetChanged();
                giftTabSelected = false;
            }

            @Override
            public void onFailure(String errorMessage) {
                // The error text is shown as received, with no fallback for an empty message.
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 是否显示礼包列表
     */
    public  boolean  isGiftTabSelected(){
        return  giftTabSelected;
    }

    /**
     * 切换按钮与视图变化
     * @param isGift true 显示礼包列表，false 显示已领取的礼包列表
     */
    public void switchTab(boolean isGift ){

        // false swaps to the received list and reloads it; true runs setupRecyclerView again,
        // reloading the gifts and reattaching giftAdapter.
        if(!isGift){
            showReceivedTab();
        }else{
            setupRecyclerView();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
