/*
 * Builds the account centre dialog: a row of red-dot tab buttons above a container that shows one
 * page at a time. initData loads the current user and the message manager, and initViews finds the
 * views and creates the pages. initListeners attaches a router callback under this class's simple
 * name and wires the tabs to it. Picking a tab, or pressing back, goes through showContent to the
 * router, whose callback swaps the container's page, sets the title and back button and pushes the
 * page onto contentStack. onStop releases every page that was created.
 */
package com.velvara.sdklibrary.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.MessageManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.util2.PreferenceUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.base.BaseDialog;
import com.velvara.sdklibrary.view.contentView.AccountGiftContentView;
import com.velvara.sdklibrary.view.contentView.AccountNotifyContentView;
import com.velvara.sdklibrary.view.contentView.AccountServiceContentView;
import com.velvara.sdklibrary.view.contentView.AccountUserContent;
import com.velvara.sdklibrary.view.contentView.AccountVipServiceContent;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.widget.redDot.RedDotImageRadioGroup;
import com.velvara.sdklibrary.widget.redDot.RedDotRadioButton;

import java.util.ArrayList;
import java.util.List;

public class AccountDialog extends BaseDialog
{
    private RedDotImageRadioGroup radioGroup;

    private RedDotRadioButton accountButton;
    private RedDotRadioButton giftButton;
    private RedDotRadioButton notifyButton;
    private RedDotRadioButton serviceButton;
    private RedDotRadioButton vipServiceButton;

    private TextView titleView;
    private ImageView backButton;
    private TextView menuView;

    private FrameLayout container;

    private MessageManager  redDotManager   ;
    private ContentViewRouter router         ;
    private UserData                userData        ;
    /**
     * History of shown pages, pushed by the router callback on every change; a null entry stands
     * for the user root page. The back button pops from it.
     */
    private List<BaseContentView>   contentStack    ;

    private int selectedTab = 0;

    private AccountUserContent          userContent         ;
    private AccountGiftContentView      giftContent         ;
    private AccountNotifyContentView    notifyContent       ;
    private AccountServiceContentView   serviceContent      ;
    private AccountVipServiceContent    vipServiceContent   ;



    public AccountDialog(Context context)
    {
        super(context , 2);
    }

    /**
     * Tab index read by initListeners: 0 user, 1 gift, 2 notify, 3 service, 4 VIP. Set it before the
     * dialog is built. Other values check no tab.
     */
    public void setSelectedTab(int selectedTab)
    {
        this.selectedTab = selectedTab;
    }

    @Override
    protected String getLayoutName()
    {
        return "dialog_account";
    }

    @Override
    protected void initData()
    {
        // Each dialog gets a fresh stack, which starts empty and fills as pages are shown.
        contentStack = new ArrayList<>();
        // initViews calls isVip on this, so a current user must exist when the dialog is
        // built.
        userData = UserDataManager.getInstance(context).getCurrentUser();
        redDotManager = MessageManager.getInstance(context);

    }

    @Override
    protected void initViews()
    {
        radioGroup = (RedDotImageRadioGroup) findView("rdrg_button_group");
        accountButton = (RedDotRadioButton) findView("rdrb_account");
        giftButton = (RedDotRadioButton) findView("rdrb_gift");
        notifyButton = (RedDotRadioButton) findView("rdrb_notify");
        serviceButton = (RedDotRadioButton) findView("rdrb_service");
        vipServiceButton = (RedDotRadioButton) findView("rdrb_vip_service");

        titleView = (TextView) findView("title_view");
        backButton = (ImageView) findView("back");
        menuView = (TextView) findView("tvw_menu");

        container = (FrameLayout) findView("container");

        accountButton.setImageDisplay(ResourceUtils.getResourceId(context,"drawable","icon_button_user"));
        giftButton.setImageDisplay(ResourceUtils.getResourceId(context,"drawable","icon_button_gift"));
        notifyButton.setImageDisplay(ResourceUtils.getResourceId(context,"drawable","icon_button_notify"));
        serviceButton.setImageDisplay(ResourceUtils.getResourceId(context,"drawable","icon_button_service"));
        vipServiceButton.setImageDisplay(ResourceUtils.getResourceId(context,"drawable","icon_button_vip_service"));

        // The VIP tab and its page exist only for VIP users. For everyone else vipServiceContent
        // stays null, and the tab listener and onStop allow for that.
        vipServiceButton.setVisibility(userData.isVip() ? View.VISIBLE : View.GONE);

        // The gift and service pages come from getInstance, while the user and notify pages are
        // made new for each dialog. The router callback later compares against getInstance to
        // decide which tab to check.
        giftContent = AccountGiftContentView.getInstance(context);
        notifyContent = new AccountNotifyContentView(context);
        serviceContent = AccountServiceContentView.getInstance(context);
        userContent = new AccountUserContent(context);
        if (userData.isVip())
        {
            vipServiceContent = new AccountVipServiceContent(context);
        }

        // Keeps the red dots in step with the message manager: the refresh state drives the gift
        // dot and the unread state drives the notify dot.
        redDotManager.addListener(new MessageManager.StateListener()
        {
            @Override
            public void onRefreshStateChanged(boolean on)
            {
                if (on)
                {
                    giftButton.showDot();
                } else
                {
                    giftButton.hideDot();
                }
            }

            @Override
            public void onUnreadChanged(boolean on)
            {
                if (on)
                {
                    notifyButton.showDot();
                } else
                {
                    notifyButton.hideDot();
                }
            }
        });
    }

    @Override
    protected void initListeners()
    {
        // Every AccountDialog uses the same tag on the singleton router, so building a second
        // dialog replaces the first one's callback.
        router = new ContentViewRouter.Builder()
                .setCallback(new ContentViewRouter.ViewCallback()
                {
                    @Override
                    public void onViewChanged(BaseContentView baseContentView)
                    {
                        // The container holds at most one page: it is cleared before the new page,
                        // or the user page for null, is put in.
                        container.removeAllViews();

                        if (baseContentView != null)
                        {
                            // removeAllViews has just emptied the container, so a page that still
                            // has a parent sits in some other layout. It is only brought forward
                            // there and is not added to the container.
                            if (baseContentView.getParent() != null)
                            {
                                LogUtils.log("add",baseContentView.getParent().toString());
                                // 页面已有父布局，移到最上层
                                baseContentView.bringToFront();
                            } else
                            {
                                // 关联的页面不在容器中，加入到容器中
                                container.addView(baseContentView);
                            }

                            titleView.setText(baseContentView.getName());
                            backButton.setVisibility(baseContentView.showBackButton() ? View.VISIBLE : View.GONE);
                        } else
                        {
                            // 回到用户根页面
                            container.addView(userContent);
                            // The null case shows the user root page with its fixed title and no
                            // back button, whatever tab is checked.
                            titleView.setText("个人中心");
                            backButton.setVisibility(View.GONE);
                        }

                        // The page is pushed after it is on screen, including null for the root
                        // page, so every show adds exactly one entry; onClick relies on this when
                        // it pops.
                        contentStack.add(baseContentView);

                        // Only the gift and service pages move the checked tab here; showing any
                        // other page leaves the buttons as they are.
                        if (baseContentView == AccountGiftContentView.getInstance(context)){
                            giftButton.setChecked(true);
                            accountButton.setChecked(false);
                            notifyButton.setChecked(false);
                            serviceButton.setChecked(false);
                            vipServiceButton.setChecked(false);
                        }else if (baseContentView == AccountServiceContentView.getInstance(context)){
                            giftButton.setChecked(false);
                            accountButton.setChecked(false);
                            notifyButton.setChecked(false);
                            serviceButton.setChecked(true);
                            vipServiceButton.setChecked(false);
                        }

                    }
                }).attach(AccountDialog.class.getSimpleName());

        radioGroup.setOnCheckedListener(new RedDotImageRadioGroup.OnCheckedListener()
        {
            @Override
            public void onChecked(RedDotRadioButton button, int buttonId, boolean isChecked)
            {
                // Each branch picks the tab's page, hides back and menu, and readies the page.
                // isChecked is not read, so every report from the group shows a page.
                BaseContentView currentContent = null;
                if (button == accountButton)
                {
                    currentContent = userContent;
                    backButton.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                } else if (button == giftButton)
                {
                    giftContent.selectTotalTab();

                    currentContent = giftContent;
                    menuView.setText("我的礼包");
                    backButton.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                } else if (button == notifyButton)
                {
                    notifyContent.refresh();
                    currentContent = notifyContent;

                    backButton.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                    // Records when notifications were last opened, as epoch milliseconds under
                    // notify_read_time.
                    PreferenceUtils.putPreference(context , "notify_read_time" , System.currentTimeMillis());
                } else if (button == serviceButton)
                {
                    serviceContent.selectContactTab();
                    currentContent = serviceContent;

                    backButton.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                } else if (button == vipServiceButton)
                {
                    // This is null for non-VIP users, so the check below skips showContent.
                    currentContent = vipServiceContent;

                    backButton.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                }
                if (currentContent != null)
                {
                    showContent(currentContent);
                }
            }
        });

        // The group listener is already in place when the start tab is toggled here. For a non-VIP
        // user, case 4 checks the hidden VIP button, whose page is null, so no page is shown.
        switch (selectedTab)
        {
            // 个人中心，默认是第一个页面
            case 0:
                accountButton.toggle();
                break;
            // 礼包
            case 1:
                giftButton.toggle();
                break;
            // 消息通知
            case 2:
                notifyButton.toggle();
                break;
            // 客服
            case 3:
                serviceButton.toggle();
                break;
            // VIP 客服
            case 4:
                vipServiceButton.toggle();
                break;
        }

        backButton.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (ResourceUtils.getResourceId(context, "id", "back") == viewId)
        {
            // Needs more than one entry, so the first page is never popped. The page shown again
            // is taken off too, because showing it pushes it back.
            if (contentStack != null && contentStack.size() > 1)
            {
                // Example: the stack [user, gift, notify] drops notify, then removes gift and
                // shows it, and the callback pushes gift back, leaving [user, gift].
                contentStack.remove(contentStack.size()-1);
                showContent(contentStack.remove(contentStack.size()-1));
            }
        }
    }

    /**
     * Every page change in this dialog goes through the router under this class's tag rather than
     * touching the container directly, so the stack, title and back button stay in step.
     */
    public void showContent(BaseContentView contentView)
    {
        router.show(AccountDialog.class.getSimpleName(), contentView);
    }

    @Override
    protected void onStop()
    {
        // vipServiceContent is null for non-VIP users, hence the guards.
        if (userContent != null)
        {
            userContent.release();
        }
        if (giftContent != null)
        {
            giftContent.release();
        }
        if (notifyContent != null)
        {
            notifyContent.release();
        }
        if (serviceContent != null)
        {
            serviceContent.release();
        }
        if (vipServiceContent != null)
        {
            vipServiceContent.release();
        }

        viewManager.clear();
        // The float ball hid itself while the centre showed.
        viewManager.showFloatView();
        super.onStop();
    }

}
