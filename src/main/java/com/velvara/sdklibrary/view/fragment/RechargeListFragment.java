/*
 * Shows the recharge records fetched from dataStore in a paged RecyclerView. initData builds the
 * item list, the list adapter and its header/footer wrapper. initViews attaches them and loads the
 * first page with flush set. The scroll listener in initListeners then loads further pages,
 * showing a footer, while pages remain. requestRecharge keeps pageIndex and totalPages in step
 * with the replies, and the back button returns to AccountUserFragment through AccountActivity.
 */
package com.velvara.sdklibrary.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.base.HeaderFooterAdapter;
import com.velvara.sdklibrary.adapter.recharge.RechargeListAdapter;
import com.velvara.sdklibrary.adapter.scroll.EndlessScrollListener;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RechargeListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rechargeList;
    private LinearLayoutManager layoutManager;
    private RechargeListAdapter listAdapter;
    private HeaderFooterAdapter wrapperAdapter;
    private AccountUserFragment accountPage;
    private TextView titleView;
    /**
     * Passed to listAdapter by reference, so changes made here and followed by
     * notifyDataSetChanged on the wrapper show up in the list.
     */
    private List<RechargeListResponse.DataBeanX.DataBean> rechargeItems = new ArrayList<>();
    private ImageView backButton, emptyImage;
    private LinearLayout dateArea;
    private AccountActivity accountActivity;
    /**
     * The next page to request. It starts at 1 and goes up only after a successful load.
     * totalPages changes only on a flush reply.
     */
    private int pageIndex = 1;
    private int totalPages = 1;

    @Override
    protected String getLayoutName() {
        return "fragment_recharge_list";
    }

    @Override
    protected void initViews(View view) {
        backButton = (ImageView) findView("back");
        rechargeList = (RecyclerView) findView("rvw_recharge_list");
        titleView = (TextView) findView("tvw_title");
        emptyImage = (ImageView) findView("ivw_empty");
        dateArea = (LinearLayout) findView("llt_date_area");
        titleView.setText("充值记录");
        layoutManager = new LinearLayoutManager(getActivity());
        rechargeList.setLayoutManager(layoutManager);
        // wrapperAdapter is created in initData, so that must already have run for a non-null
        // adapter to be attached here.
        rechargeList.setAdapter(wrapperAdapter);
        requestRecharge(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        rechargeList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Loads more only while pages remain, up to and including the last. The footer
                // added here is removed when a non-flush load ends.
                if (currentPage <= totalPages) {
                    wrapperAdapter.addFooterView(LayoutInflater.from(getActivity()).inflate(
                            ResourceUtils.getResourceId(getActivity(), "layout", "view_default_footer"),
                            null));
                    requestRecharge(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        accountPage = new AccountUserFragment();
        // The cast requires the hosting activity to be AccountActivity.
        accountActivity = (AccountActivity) getActivity();
        listAdapter = new RechargeListAdapter(rechargeItems);
        wrapperAdapter = new HeaderFooterAdapter<>(listAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "back")) {
            // Switches back to the accountPage instance made once in initData.
            accountActivity.switchFragment(accountPage);
        }
    }

    private void requestRecharge(final boolean flush) {
        dataStore.getRechargeList(getActivity(), pageIndex, new ResultCallback<RechargeListResponse.DataBeanX>() {

            @Override
            public void onSuccess(RechargeListResponse.DataBeanX response) {
                // A flush clears the list, resets pageIndex to 1 and stores the page count. The
                // increment at the end then leaves it at 2. Example: a first reply with pagecount
                // 3 gives pageIndex 2 and totalPages 3.
                if (flush) {
                    rechargeItems.clear();
                    pageIndex = 1;
                    totalPages = response.getPagecount();
                }
                if (!flush) {
                    wrapperAdapter.removeFooterView();
                }
                rechargeItems.addAll(response.getData());
                // Notifies the wrapper rather than listAdapter, so the footer positions are
                // counted along with the items.
                wrapperAdapter.notifyDataSetChanged();
                // Swaps the date area and the empty image depending on whether any records are
                // held after this reply.
                if (rechargeItems.size() == 0) {
                    dateArea.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    dateArea.setVisibility(View.VISIBLE);
                }
                pageIndex++;
            }

            @Override
            public void onFailure(String message) {
                // 加载失败时移除加载更多的footer并提示
                if (!flush) {
                    // pageIndex is left unchanged, so the next load-more asks for the same page
                    // again.
                    wrapperAdapter.removeFooterView();
                    wrapperAdapter.notifyDataSetChanged();
                }
                Toast.makeText(rechargeList.getContext(), TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
