/*
 * Shows the user's recharge records in a paged list fetched through the inherited dataStore, with
 * a loading footer while later pages arrive. initData builds the list and adapters, initViews
 * attaches them and loads the first page, and initListeners adds the endless-scroll listener that
 * loads each further page. loadRecords serves both cases: a reload replaces the list and takes the
 * page total from the response, while a further load appends. Either result decides whether the
 * date area or the empty image is shown.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.base.HeaderFooterAdapter;
import com.velvara.sdklibrary.adapter.recharge.RechargeListAdapter;
import com.velvara.sdklibrary.adapter.scroll.EndlessScrollListener;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountRechargeListContent extends BaseContentView implements View.OnClickListener {

    private ImageView emptyView;
    private LinearLayout dateArea;
    private RecyclerView rechargeListView;
    private LinearLayoutManager layoutManager;
    private RechargeListAdapter rechargeAdapter;
    private HeaderFooterAdapter footerAdapter;
    private List<RechargeListResponse.DataBeanX.DataBean> rechargeList;
    /**
     * Page sent with the next request; it moves up by one after each page that has rows.
     */
    private int currentPage = 1;
    private int pageCount = 1;

    public AccountRechargeListContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_recharge_list"), null, false));
    }

    @Override
    protected void initData() {
        rechargeList = new ArrayList<>();
        rechargeAdapter = new RechargeListAdapter(rechargeList);
        // The RecyclerView is given the footer adapter, which wraps the record adapter; both share
        // rechargeList, so it is refilled in place.
        footerAdapter = new HeaderFooterAdapter<>(rechargeAdapter);
    }

    @Override
    protected void initViews(View view) {
        rechargeListView = (RecyclerView) findView("rvw_recharge_list");
        emptyView = (ImageView) findView("ivw_empty");
        dateArea = (LinearLayout) findView("llt_date_area");
        layoutManager = new LinearLayoutManager(context);
        rechargeListView.setLayoutManager(layoutManager);
        rechargeListView.setAdapter(footerAdapter);
        // The only reload call; currentPage is still 1 here, so the first page is asked for.
        loadRecords(true);
    }

    @Override
    protected void initListeners() {
        rechargeListView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Same guard as the notice list: with pageCount 3, pages 1 to 3 load and 4 does
                // not.
                if (page < pageCount + 1) {
                    footerAdapter.addFooterView(LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "view_default_footer"), null));
                    loadRecords(false);
                }
            }
        });
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getName() {
        return "个人中心";
    }

    private void loadRecords(boolean isReload) {
        dataStore.getRechargeList(context, currentPage, new ResultCallback<RechargeListResponse.DataBeanX>() {
            @Override
            public void onSuccess(RechargeListResponse.DataBeanX result) {
                // An empty page leaves the list and currentPage unchanged, so the next scroll asks
                // for the same page again. Its loading footer goes.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    if (!isReload) {
                        footerAdapter.removeFooterView();
                        footerAdapter.notifyDataSetChanged();
                    }
                    if (rechargeList.size() == 0) {
                        dateArea.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        dateArea.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Example: a first load returning 10 rows with pagecount 4 leaves 10 rows,
                // pageCount 4 and currentPage 2; the next scroll then asks for page 2 and appends.
                if (isReload) {
                    rechargeList.clear();
                    currentPage = 1;
                    pageCount = result.getPagecount();
                }
                // Only a further load added a footer, so only then is it removed, before the new
                // rows go in.
                if (!isReload) footerAdapter.removeFooterView();
                rechargeList.addAll(result.getData());
                rechargeAdapter.notifyDataSetChanged();
                footerAdapter.notifyDataSetChanged();
                if (rechargeList.size() == 0) {
                    dateArea.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    dateArea.setVisibility(View.VISIBLE);
                }
                currentPage++;
            }

            @Override
            public void onFailure(String desc) {
                // A failed further load drops its footer so the loading row does not stay; the
                // toast falls back to a fixed message when no description comes back. currentPage
                // is unchanged, so scrolling again retries the same page.
                if (!isReload) {
                    footerAdapter.removeFooterView();
                    footerAdapter.notifyDataSetChanged();
                }
                Toast.makeText(context, TextUtils.isEmpty(desc) ? "加载失败" : desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicking the view whose id is looked up by the name "back" calls reset on the router for
        // the dialog's key; any other click is ignored.
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "back")) ContentViewRouter.getInstance().reset(AccountDialog.class.getSimpleName());
    }
}
