/*
 * Lists notices page by page, ten at a time, reading rows from the local NotifyDao. It asks
 * MessageManager to refresh from the server before the first page and whenever the database runs
 * out of rows. initData takes a first local snapshot, initViews wires the list and starts a full
 * reload, and initListeners must follow initViews because it uses the adapter made there. An
 * endless-scroll listener adds a loading footer and loads the next page, and tapping a notice
 * opens its URL through ContentViewRouter and marks it read. After each change the unread flag in
 * MessageManager is recomputed from the loaded notices.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base.HeaderFooterAdapter;
import com.velvara.sdklibrary.adapter.notify.NotifyListAdapter;
import com.velvara.sdklibrary.adapter.scroll.EndlessScrollListener;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.cache.MessageManager;
import com.velvara.sdklibrary.notify.model.NotifyInfo;
import com.velvara.sdklibrary.notify.db.NotifyDao;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

import java.util.List;

public class AccountNotifyContentView extends BaseContentView {

    private RecyclerView notifyListView;
    private ImageView emptyView;
    private LinearLayoutManager layoutManager;
    private NotifyListAdapter notifyAdapter;
    private HeaderFooterAdapter footerAdapter;
    private List<NotifyInfo> notifyList;
    /**
     * Next page to read from the database; after a reload has put page 1 on screen it is 2.
     */
    private int currentPage = 1;
    /**
     * Page total reported by the last server refresh; it bounds endless scrolling.
     */
    private int pageCount = 1;
    private ContentViewRouter router;
    private MessageManager messageManager;
    private AccountWebContent webContent;
    private NotifyDao notifyDao;
    private boolean hasUnread = false;

    public AccountNotifyContentView(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_notify"), null, false));
    }

    @Override
    protected void initData() {
        router = ContentViewRouter.getInstance();
        messageManager = MessageManager.getInstance(context);
        notifyDao = NotifyDao.getInstance(context);
        // Fills the list from whatever is stored before any network call, so older notices can
        // show while the reload runs; this is the list object the adapter holds.
        notifyList = notifyDao.queryNotifies(currentPage, 10);
    }

    @Override
    protected void initViews(View view) {
        notifyListView = (RecyclerView) findView("rvw_notify_list");
        emptyView = (ImageView) findView("ivw_empty");
        layoutManager = new LinearLayoutManager(getContext());
        notifyListView.setLayoutManager(layoutManager);
        notifyAdapter = new NotifyListAdapter(notifyList);
        // The RecyclerView is given this wrapping adapter, so it is notified after each change to
        // the list.
        footerAdapter = new HeaderFooterAdapter<>(notifyAdapter);
        notifyListView.setAdapter(footerAdapter);
        loadNotices(true);
    }

    @Override
    protected void initListeners() {
        notifyAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NotifyInfo>() {
            @Override
            public void onItemClick(View view, int viewType, NotifyInfo data, int position) {
                // Marks the tapped notice read both in the database and in notifyList, so the
                // redraw and the unread recomputation agree without a reload.
                webContent = new AccountWebContent.Builder(context, "公告", data.getUrl()).build();
                router.show(AccountDialog.class.getSimpleName(), webContent);
                notifyDao.updateReadState(data.getNotifyId(), true);
                notifyList.get(position).setRead(1);
                footerAdapter.notifyDataSetChanged();
                updateUnreadState();
            }
        });
        notifyListView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Loads only while page is at most pageCount: with pageCount 3, pages
                // 1 to 3 load and 4 does not. The footer added here is removed at the start of
                // loadNotices(false).
                if (page < pageCount + 1) {
                    footerAdapter.addFooterView(LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "view_default_footer"), null));
                    loadNotices(false);
                }
            }
        });

    }

    @Override
    public String getName() {
        return "公告";
    }

    /**
     * 重新加载公告
     */
    public void refresh() {
        loadNotices(true);
    }

    private void loadNotices(boolean isReload) {

        if (isReload) {
            // Refreshes with page argument 1, then reads page 1 back from the database, so the
            // list shows stored rows rather than the response items. A failure leaves the earlier
            // list and page counter untouched.
            messageManager.refreshNotifies(new ResultCallback<AccountNotifyListResponse.DataBeanX>() {
                @Override
                public void onSuccess(AccountNotifyListResponse.DataBeanX result) {
                    currentPage = 1;
                    pageCount = result.getPagecount();
                    notifyList.clear();
                    notifyList.addAll(notifyDao.queryNotifies(currentPage, 10));

                    // Shows the empty image instead of the list when page 1 has no rows.
                    if (notifyList.size() == 0) {
                        notifyListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        notifyListView.setVisibility(View.VISIBLE);
                    }

                    currentPage++;
                    notifyAdapter.notifyDataSetChanged();
                    footerAdapter.notifyDataSetChanged();
                    updateUnreadState();
                }

                @Override
                public void onFailure(String desc) {
                }
            }, 1);

        } else {
            footerAdapter.removeFooterView();
            // Pages come from the local database; fetch from the server once it has no more
            List<NotifyInfo> data = notifyDao.queryNotifies(currentPage, 10);
            // Example: with currentPage 3 and nothing stored for page 3, the server is asked for
            // page 3 and the stored page 3 is then appended; currentPage moves to 4 even if that
            // read adds nothing.
            if (data == null || data.size() == 0) {
                messageManager.refreshNotifies(new ResultCallback<AccountNotifyListResponse.DataBeanX>() {
                    @Override
                    public void onSuccess(AccountNotifyListResponse.DataBeanX result) {
                        pageCount = result.getPagecount();
                        notifyList.addAll(notifyDao.queryNotifies(currentPage, 10));
                        currentPage = currentPage + 1;
                        notifyAdapter.notifyDataSetChanged();
                        footerAdapter.notifyDataSetChanged();
                        updateUnreadState();
                    }

                    @Override
                    public void onFailure(String desc) {

                    }
                }, currentPage);
            } else {
                // Stored rows were found, so this page needs no network call.
                notifyList.addAll(data);
                currentPage = currentPage + 1;
                footerAdapter.notifyDataSetChanged();
                updateUnreadState();
                return;
            }
        }
    }

    public void updateUnreadState() {
        // Does nothing until initData has set messageManager. Any notice with read 0 makes the
        // flag true; an empty list makes it false.
        if (messageManager != null) {
            hasUnread = false;
            for (NotifyInfo notifyInfo : notifyList) {
                if (notifyInfo.getRead() == 0) {
                    hasUnread = true;
                    break;
                }
            }
            if (hasUnread) {
                messageManager.setHasUnread(true);
            } else {
                messageManager.setHasUnread(false);
            }
        }
    }

    public void onShow() {
    }

    @Override
    public void release() {
        super.release();
    }
}
