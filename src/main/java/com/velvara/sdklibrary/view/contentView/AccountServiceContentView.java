/*
 * Builds the account dialog's customer service screen as one shared instance, which release
 * clears. Two inner panels share the outer views. ContactPanel fills the qq, weixin, mail and
 * phone rows, first from CacheManager's cached service entry and then from a dataStore request.
 * NotifyListPanel pages a notice list into a RecyclerView and opens a tapped item as an
 * AccountWebContent through ContentViewRouter. The radio group switches which panel is visible,
 * and initListeners uses the group and panels that initViews sets up.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.adapter.base.BaseRecyclerAdapter;
import com.velvara.sdklibrary.adapter.base.HeaderFooterAdapter;
import com.velvara.sdklibrary.adapter.scroll.EndlessScrollListener;
import com.velvara.sdklibrary.adapter.accountnotify.AccountNotifyListAdapter;
import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountServiceContentView extends BaseContentView {
    private UserData userData;
    private CacheManager serviceDataManager;

    /**
     * The single shared instance. release sets it back to null, so the next getInstance inflates a
     * new view.
     */
    private static AccountServiceContentView instance;
    private UserDataManager accountManager;
    private NotifyListPanel notifyPanel;
    private ContactPanel contactPanel;

    private RadioGroup tipGroup;
    private RadioButton contactRadio, questionRadio;

    private RelativeLayout qqLayout, wxLayout, mailLayout, phoneLayout;

    /**
     * Double-checked lazy creation under a lock on UserDataManager.class. The first caller's
     * Context is kept, and later calls ignore their argument until release clears the instance.
     */
    public static AccountServiceContentView getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new AccountServiceContentView(context);
                }
            }
        }
        return instance;
    }

    @Override
    protected void initData() {
        this.accountManager = UserDataManager.getInstance(context);
        this.serviceDataManager = CacheManager.getInstance(context);
        userData = accountManager.getCurrentUser();

    }

    @Override
    protected void initViews(View view) {
        // Both panels are created before either is initialised, because the ContactPanel setup
        // below reads the outer row layouts.
        contactPanel = new ContactPanel();
        notifyPanel = new NotifyListPanel();
        tipGroup = (RadioGroup) findView("rg_tip_group");
        contactRadio = findView("rbt_contact_service");
        questionRadio = findView("rbt_service_question");
        qqLayout = findView("rlt_qq_content");
        wxLayout = findView("rlt_wx_content");
        mailLayout = findView("rlt_mail_content");
        phoneLayout = findView("rlt_tel_content");
        // This must run after the four row layouts are found, because bindServiceData inside it
        // sets their visibility. It also starts the first service request.
        contactPanel.initViews();
        // Starts loading the first page of the notice list, so the list is filled before the
        // question tab is ever chosen.
        notifyPanel.initAndLoad();

    }

    @Override
    protected void initListeners() {
        tipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids are resolved by name through ResourceUtils on each change. The contact
                // branch shows cached values at once and then asks for fresh ones, so every switch
                // to this tab triggers a request. The question branch only toggles visibility and
                // does not reload the list.
                if (checkedId == ResourceUtils.getResourceId(context, "id", "rbt_contact_service")) {
                    contactPanel.setContactVisible(true);
                    notifyPanel.setListVisible(false);
                    contactPanel.bindServiceData();
                    contactPanel.loadServiceData();
                } else if (checkedId == ResourceUtils.getResourceId(context, "id", "rbt_service_question")) {
                    contactPanel.setContactVisible(false);
                    notifyPanel.setListVisible(true);
                }
            }
        });
    }

    /**
     * The group's listener fires only when the checked button actually changes, so if the contact
     * tab is already selected no rebind or reload happens.
     */
    public void selectContactTab() {
        contactRadio.setChecked(true);
    }

    @Override
    public String getName() {
        return "客服中心";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contactPanel != null) {

        }
    }

    /**
     * Clearing the static reference after the base release means the next screen obtained through
     * getInstance is a fresh instance with its own panels and a new first page load.
     */
    @Override
    public void release() {
        super.release();
        instance = null;
    }

    /**
     * Owns the paged notice list. items is the list the adapter draws, page is the next page
     * number to request, and pageCount is the total reported by the last refresh.
     */
    private class NotifyListPanel {
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private AccountNotifyListAdapter adapter;
        private List<AccountNotifyListResponse.DataBeanX.DataBean> items;
        private HeaderFooterAdapter headerAdapter;
        private int page = 1, pageCount = 1;
        private AccountWebContent webContent;
        private ContentViewRouter router;

        public void initAndLoad() {
            items = new ArrayList<>();
            recyclerView = findView("rvw_question_list");
            layoutManager = new LinearLayoutManager(getContext());
            adapter = new AccountNotifyListAdapter(items);
            // headerAdapter wraps adapter so footer views can be added after the items.
            headerAdapter = new HeaderFooterAdapter<>(adapter);
            recyclerView.setLayoutManager(layoutManager);
            // The RecyclerView shows headerAdapter, so the loading footers added to it show.
            recyclerView.setAdapter(headerAdapter);
            router = ContentViewRouter.getInstance();
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int currentPage) {
                    // Accepts currentPage up to pageCount. With pageCount 3, currentPage 3 adds a
                    // footer and loads, while 4 does nothing. The request itself uses the panel's
                    // page field, not currentPage.
                    if (currentPage < pageCount + 1) {
                        // A footer is added for each accepted scroll trigger. The load-more
                        // response or its failure removes it.
                        headerAdapter.addFooterView(LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "view_default_footer"), null));
                        loadList(false);
                    }
                }
            });

            adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AccountNotifyListResponse.DataBeanX.DataBean>() {
                @Override
                public void onItemClick(View itemView, int viewType, AccountNotifyListResponse.DataBeanX.DataBean data, int position) {
                    // A new AccountWebContent is built for each tap, and build starts loading the
                    // item's url before the router shows it under AccountDialog's simple class
                    // name.
                    webContent = new AccountWebContent.Builder(context, data.getTitle(), data.getUrl()).build();
                    router.show(AccountDialog.class.getSimpleName(), webContent);
                }
            });

            // The initial load is a refresh, so it sets pageCount from the response and adds no
            // footer.
            loadList(true);
        }

        public void setListVisible(boolean visible) {
            recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * With isRefresh true, the response replaces items and resets paging. With false, it
         * appends the next page and removes the footer that onLoadMore added. The request passes
         * the current page and a fixed argument 2.
         */
        public void loadList(final boolean isRefresh) {
            dataStore.getNotifyList(context, 2, page, new ResultCallback<AccountNotifyListResponse.DataBeanX>() {
                @Override
                public void onSuccess(AccountNotifyListResponse.DataBeanX response) {
                    // A null or empty page changes nothing: items, page and pageCount stay as they
                    // were, and a load-more drops its footer.
                    if (response == null || response.getData() == null || response.getData().size() == 0) {
                        if (!isRefresh) {
                            headerAdapter.removeFooterView();
                            headerAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // Example: the first refresh gets a page with pagecount 3, so items holds that
                    // page, pageCount becomes 3 and page ends at 2. Each later successful
                    // load-more appends one page and advances page by one. page is set to 1 only
                    // here, after the response arrives.
                    if (isRefresh) {
                        items.clear();
                        page = 1;
                        pageCount = response.getPagecount();
                    }
                    if (!isRefresh) headerAdapter.removeFooterView();
                    items.addAll(response.getData());
                    // Both adapters are notified: the inner one and the wrapper the RecyclerView
                    // draws from.
                    adapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                    page++;
                }

                @Override
                public void onFailure(String msg) {
                    if (!isRefresh) {
                        headerAdapter.removeFooterView();
                        headerAdapter.notifyDataSetChanged();
                    }
                    // A null or empty message falls back to the built-in text. A failed refresh
                    // leaves the previous items in place.
                    Toast.makeText(context, TextUtils.isEmpty(msg) ? "加载失败" : msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fills the contact rows. Each row is shown only when its value is non-empty and is hidden
     * otherwise.
     */
    private class ContactPanel {
        private ImageView qqIcon, wxIcon;
        private FrameLayout contactLayout;

        private TextView qqText, wxText, mailText, phoneText;

        /**
         * Shows cached values first. It then disables qqIcon until a fresh response with a
         * non-empty qq value enables it, even if the cache already had one.
         */
        public void initViews() {
            qqIcon = findView("ivw_contact_qq");
            contactLayout = findView("flt_service_contact");
            wxIcon = findView("ivw_wexin_icon");
            qqText = findView("tvw_service_qq");
            wxText = findView("tvw_service_wx");
            mailText = findView("tvw_service_mail");
            phoneText = findView("tvw_service_phone");
            bindServiceData();
            qqIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The value is read from the row's text at click time, so it is whichever
                    // value was bound last.
                    openQq(qqText.getText().toString());
                }
            });
            qqIcon.setEnabled(false);
            loadServiceData();
        }

        void bindServiceData() {
            // When the cache holds no entry nothing changes, so the rows keep their layout
            // defaults or the last bound values. Unlike the network path, this never enables
            // qqIcon.
            AccountServiceDataResponse.DataBean data = serviceDataManager.getService();
            if (data != null) {
                if (!TextUtils.isEmpty(data.getQq())) {
                    qqLayout.setVisibility(View.VISIBLE);
                    qqText.setText(data.getQq());
                } else {
                    qqLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getWeixin())) {
                    wxLayout.setVisibility(View.VISIBLE);
                    wxText.setText(data.getWeixin());
                } else {
                    wxLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getMail())) {
                    mailLayout.setVisibility(View.VISIBLE);
                    mailText.setText(data.getMail());
                } else {
                    mailLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.getPhone())) {
                    phoneLayout.setVisibility(View.VISIBLE);
                    phoneText.setText(data.getPhone());
                } else {
                    phoneLayout.setVisibility(View.GONE);
                }
            }

        }

        void setContactVisible(boolean visible) {
            contactLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * An empty value returns without starting anything. Any exception from startActivity, such
         * as no app handling the scheme, shows a toast instead of propagating.
         */
        private void openQq(String qq) {
            if (TextUtils.isEmpty(qq)) return;
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(context, "请检查QQ是否安装，或是否开启“读取已安装应用列表”权限", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Fetches fresh contact data and applies the same show-or-hide rules as bindServiceData,
         * also enabling qqIcon when qq is present. A failure is ignored, leaving whatever the
         * cache showed.
         */
        void loadServiceData() {
            dataStore.getServiceData(context, new ResultCallback<AccountServiceDataResponse.DataBean>() {
                @Override
                public void onSuccess(AccountServiceDataResponse.DataBean response) {
                    if (!TextUtils.isEmpty(response.getQq())) {
                        qqLayout.setVisibility(View.VISIBLE);
                        qqText.setText(response.getQq());
                        qqIcon.setEnabled(true);
                    } else {
                        qqLayout.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.getWeixin())) {
                        wxLayout.setVisibility(View.VISIBLE);
                        wxText.setText(response.getWeixin());
                    } else {
                        wxLayout.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.getMail())) {
                        mailLayout.setVisibility(View.VISIBLE);
                        mailText.setText(response.getMail());
                    } else {
                        mailLayout.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(response.getPhone())) {
                        phoneLayout.setVisibility(View.VISIBLE);
                        phoneText.setText(response.getPhone());
                    } else {
                        phoneLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    /**
     * Private, so instances come only from getInstance. Inflates the layout found by name, with no
     * parent.
     */
    private AccountServiceContentView(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_service"), null, false));
    }
}
