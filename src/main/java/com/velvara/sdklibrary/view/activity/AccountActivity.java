/*
 * Hosts the user center as four tabs. Checking a tab builds a new fragment for it, sets the title
 * and the back/menu visibility, and passes the fragment to switchFragment, which hides the current
 * fragment and adds or shows the new one in the container. The starting tab comes from the intent,
 * read in initData and applied in initListeners once the tab listener is attached. On the gift
 * tab, the back and menu views drive the stored giftFragment through onClick, moving it between
 * the gift list and the user's own gifts.
 */
package com.velvara.sdklibrary.view.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;
import com.velvara.sdklibrary.view.fragment.AccountGiftFragment;
import com.velvara.sdklibrary.view.fragment.AccountServiceFragment;
import com.velvara.sdklibrary.view.fragment.AccountUserFragment;
import com.velvara.sdklibrary.view.fragment.AccountUserPlaceholderFragment;
import com.velvara.sdklibrary.widget.redDot.RedDotImageRadioGroup;
import com.velvara.sdklibrary.widget.redDot.RedDotRadioButton;

/**
 * 显示用户中心各种界面
 */
public class AccountActivity extends BaseActivity {

    /**
     * tab切换容器
     */
    private RedDotImageRadioGroup tabGroup;
    /**
     * 用户tab，默认选中
     */
    private RedDotRadioButton accountButton;
    /**
     * 礼包tab
     */
    private RedDotRadioButton giftButton;
    /**
     * 公告tab
     */
    private RedDotRadioButton noticeButton;
    /**
     * 客服tab
     */
    private RedDotRadioButton serviceButton;

    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 返回按钮
     */
    private ImageView backView;
    /**
     * 右边的菜单按钮
     */
    private TextView menuView;

    private FragmentManager fragmentManager;
    /**
     * Last fragment passed to switchFragment; it is the one hidden on the next switch.
     */
    private BaseFragment currentFragment;
    /**
     * Tab index from the intent: 0 account, 1 gift, 2 notice, 3 service.
     */
    private int selectedIndex;

    /**
     * Gift fragment built by the most recent gift-tab check, which onClick drives; it stays null
     * until the gift tab has been checked once.
     */
    private AccountGiftFragment giftFragment;

    public AccountActivity() {
        super(2);
    }

    @Override
    protected void initData() {
        // A missing extra gives 0, so the account tab is the default.
        selectedIndex = getIntent().getIntExtra("selectedItem", 0);
    }

    @Override
    protected void initViews() {
        // Views are looked up by resource name through findView rather than by compiled ids.
        tabGroup = (RedDotImageRadioGroup) findView("rdrg_button_group");
        accountButton = (RedDotRadioButton) findView("rdrb_account");
        giftButton = (RedDotRadioButton) findView("rdrb_gift");
        noticeButton = (RedDotRadioButton) findView("rdrb_notify");
        serviceButton = (RedDotRadioButton) findView("rdrb_service");
        titleView = (TextView) findView("title_view");
        backView = (ImageView) findView("back");
        menuView = (TextView) findView("tvw_menu");
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedListener(new RedDotImageRadioGroup.OnCheckedListener() {
            @Override
            public void onChecked(RedDotRadioButton button, int checkedId, boolean isChecked) {
                // Stays null if the checked button is none of the four, and then nothing is
                // switched.
                BaseFragment fragment = null;
                if (button == accountButton) {
                    fragment = new AccountUserFragment();
                    titleView.setText("个人中心");
                    backView.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                } else if (button == giftButton) {
                    // Kept in a field so the back and menu clicks in onClick can switch the
                    // fragment's inner tab.
                    giftFragment = new AccountGiftFragment();
                    fragment = giftFragment;
                    titleView.setText("礼包");
                    menuView.setText("我的礼包");
                    // Back and menu always get opposite visibility from the same isGiftTabSelected()
                    // result, which is called once for each view.
                    backView.setVisibility(giftFragment.isGiftTabSelected() ? View.GONE : View.VISIBLE);
                    menuView.setVisibility(giftFragment.isGiftTabSelected() ? View.VISIBLE : View.GONE);
                } else if (button == noticeButton) {
                    fragment = new AccountUserPlaceholderFragment();
                    titleView.setText("公告");
                    backView.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                } else if (button == serviceButton) {
                    fragment = new AccountServiceFragment();
                    titleView.setText("客服中心");
                    backView.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                }
                if (fragment != null) {
                    switchFragment(fragment);
                }
            }
        });
        // 根据传入的序号选中对应的tab
        switch (selectedIndex) {
            // The tab is chosen only after the listener is attached, so the check can run through
            // it and load the first fragment and title. An index outside 0 to 3 matches no case,
            // so no tab is checked here.
            case 0:
                accountButton.toggle();
                break;
            case 1:
                giftButton.toggle();
                break;
            case 2:
                noticeButton.toggle();
                break;
            case 3:
                serviceButton.toggle();
                break;
        }
        // The activity itself handles back and menu clicks in onClick.
        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "dialog_account";
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click. Menu calls switchTab(false) to open the user's
        // own gifts. Back calls switchTab(true) to return to the gift list. Each then flips the
        // title and the opposite visibility of menu and back.
        int id = v.getId();
        //礼包列表
        if (ResourceUtils.getResourceId(this, "id", "tvw_menu") == id) {
            giftFragment.switchTab(false);
            titleView.setText("我的礼包");
            menuView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else if (ResourceUtils.getResourceId(this, "id", "back") == id) {
            giftFragment.switchTab(true);
            titleView.setText("礼包");
            menuView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换到指定的Fragment
     *
     * @param targetFragment
     */
    public void switchFragment(BaseFragment targetFragment) {
        // A null target or the fragment already shown is ignored, so no empty transaction is
        // committed.
        if (targetFragment == null || currentFragment == targetFragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first fragment is just added, since nothing is shown yet. Later switches hide the
        // current one, then add the target if it is not attached yet, or show it if it is.
        if (currentFragment != null) {
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(ResourceUtils.getResourceId(this, "id", "container"), targetFragment).commit();
            } else {
                transaction.hide(currentFragment).show(targetFragment).commit();
            }
        } else {
            transaction.add(ResourceUtils.getResourceId(this, "id", "container"), targetFragment).commit();
        }
        // Updated at once, although commit() only schedules the transaction.
        currentFragment = targetFragment;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the base class's viewManager after the platform teardown in super.onDestroy().
        viewManager.clear();
    }

}
