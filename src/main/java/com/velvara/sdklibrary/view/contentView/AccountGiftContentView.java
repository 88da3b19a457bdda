/*
 * Shows two gift lists in one view, switched by a radio group: the full gift list and the
 * received-gift list. The full list is shown from cache first and then refreshed through
 * MessageManager, while the received list is fetched through the inherited dataStore each time its
 * tab is picked. One instance is shared through getInstance until release clears it. initData must
 * run before initViews, because initViews at once shows the total tab, which reads the lists,
 * adapters and cacheManager set up in initData; initListeners then binds the adapters and the tab
 * listener.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.gift.AccountGiftAdapter;
import com.velvara.sdklibrary.adapter.gift.AccountReceivedGiftAdapter;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.cache.MessageManager;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.view.base.BaseContentView;

import java.util.ArrayList;
import java.util.List;

public class AccountGiftContentView extends BaseContentView {

    /**
     * Shared view, built on the first getInstance call with that call's context and reused until
     * release sets it back to null, whatever context later calls pass.
     */
    private static AccountGiftContentView instance;
    private RecyclerView giftListView;
    private RecyclerView receivedGiftListView;
    private LinearLayout receivedGiftContent;
    private AccountGiftAdapter giftAdapter;
    private AccountReceivedGiftAdapter receivedGiftAdapter;
    private List<AccountGiftListResponse.GiftData> giftList;
    private List<AccountReceivedGiftListResponse.GiftData> receivedGiftList;
    private RadioGroup tipGroup;
    private RadioButton receivedGiftButton;
    private RadioButton totalGiftButton;
    private MessageManager messageManager;
    private CacheManager cacheManager;

    private AccountGiftContentView(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_gift"), null, false));
    }

    /**
     * Double-checked: the unlocked test skips the lock once the view exists, and the test inside
     * the lock stops two threads that both saw null from building two views.
     */
    public static AccountGiftContentView getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountGiftContentView.class) {
                if (instance == null) {
                    instance = new AccountGiftContentView(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void initData() {
        // The adapters hold these same list objects, so every later refresh clears and refills
        // them in place and then notifies, rather than assigning new lists.
        giftList = new ArrayList<>();
        receivedGiftList = new ArrayList<>();
        giftAdapter = new AccountGiftAdapter(giftList);
        receivedGiftAdapter = new AccountReceivedGiftAdapter(receivedGiftList);
        messageManager = MessageManager.getInstance(context);
        cacheManager = CacheManager.getInstance(context);
    }

    @Override
    protected void initViews(View view) {
        giftListView = (RecyclerView) findView("rcv_gift_list");
        receivedGiftListView = (RecyclerView) findView("rcv_received_gift_list");
        receivedGiftContent = (LinearLayout) findView("llt_received_gift_content");
        totalGiftButton = (RadioButton) findView("rbt_total_gift");
        receivedGiftButton = (RadioButton) findView("rbt_received_gift");
        tipGroup = (RadioGroup) findView("rg_tip_group");
        showTotalGifts();
    }

    /**
     * Fills the total list from the cached response so rows show before the network answers; with
     * no cache the list is left as it was.
     */
    private void loadCachedGifts() {
        AccountGiftListResponse response = cacheManager.getGift();
        if (response != null) {
            giftList.clear();
            giftList.addAll(response.getData());
            giftAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListeners() {
        giftListView.setLayoutManager(new LinearLayoutManager(context));
        giftListView.setAdapter(giftAdapter);
        receivedGiftListView.setLayoutManager(new LinearLayoutManager(context));
        receivedGiftListView.setAdapter(receivedGiftAdapter);
        tipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Ids are looked up by resource name at runtime; a checked id matching neither
                // button does nothing.
                if (checkedId == ResourceUtils.getResourceId(context, "id", "rbt_total_gift")) {
                    showTotalGifts();
                } else if (checkedId == ResourceUtils.getResourceId(context, "id", "rbt_received_gift")) {
                    showReceivedGifts();
                }
            }
        });
    }

    /**
     * Checking the button makes the group's listener reload the total tab; if it is already
     * checked the state does not change and no reload happens.
     */
    public void selectTotalTab() {
        totalGiftButton.setChecked(true);
    }

    @Override
    public String getName() {
        return "礼包";
    }

    private void showTotalGifts() {
        receivedGiftContent.setVisibility(View.GONE);
        giftListView.setVisibility(View.VISIBLE);
        loadCachedGifts();
        getGiftData();
    }

    private void getGiftData() {
        // The server result replaces whatever the cache put in, so the newer data wins; on failure
        // the cached rows stay on screen with no message.
        messageManager.refreshGifts(new ResultCallback<List<AccountGiftListResponse.GiftData>>() {
            @Override
            public void onSuccess(List<AccountGiftListResponse.GiftData> result) {
                giftList.clear();
                giftList.addAll(result);
                giftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String desc) {

            }
        });
    }

    private void showReceivedGifts() {
        receivedGiftContent.setVisibility(View.VISIBLE);
        giftListView.setVisibility(View.GONE);
        // Received gifts have no cached copy, so each switch to this tab fetches again; a failure
        // shows the server's description as a toast and keeps the old rows.
        getReceiveGiftList();
    }

    private void getReceiveGiftList() {
        dataStore.getReceivedGiftList(context, new ResultCallback<List<AccountReceivedGiftListResponse.GiftData>>() {
            @Override
            public void onSuccess(List<AccountReceivedGiftListResponse.GiftData> result) {
                receivedGiftList.clear();
                receivedGiftList.addAll(result);
                receivedGiftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String desc) {
                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Clearing the shared reference makes the next getInstance build a fresh view with new
        // lists and adapters.
        instance = null;
    }

}
