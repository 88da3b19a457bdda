/*
 * Shows the current user's account menu and routes each tapped entry to a sub-screen in the
 * account dialog. initData creates the bind-id, bind-phone, change-password and recharge-list
 * views up front and reads the current user, which initViews then needs for the name label. Clicks
 * go through one onClick that compares the view id against ids resolved by name, and release frees
 * the four sub-screens created here.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

public class AccountUserContent extends BaseContentView implements View.OnClickListener {
    UserDataManager userDataManager;
    private TextView bindPhone, changePwd, idVerify, rechargeList, logout, accountName;
    private TextView myGift, serviceCenter;
    private AccountBindIdContent bindIdContent;
    private AccountBindPhoneContent bindPhoneContent;
    private AccountChangePwdContent changePwdContent;
    private AccountRechargeListContent rechargeListContent;
    private ContentViewRouter router;
    private UserData userData;
    /**
     * Sub-screens are created once, so repeated taps reuse the same view objects.
     */
    @Override
    protected void initData() {
        bindIdContent = new AccountBindIdContent(context);
        bindPhoneContent = new AccountBindPhoneContent(context);
        changePwdContent = new AccountChangePwdContent(context);
        rechargeListContent = new AccountRechargeListContent(context);
        userDataManager = UserDataManager.getInstance(context);
        router = ContentViewRouter.getInstance();
        userData = userDataManager.getCurrentUser();
    }

    @Override
    protected void initViews(View view) {
        accountName = findView("tvw_account_name");
        bindPhone = findView("tvw_bind_phone");
        changePwd = findView("tvw_change_pwd");
        idVerify = findView("tvw_id_verify");
        rechargeList = findView("tvw_recharge_list");
        logout = findView("tvw_logout");
        myGift = findView("tvw_my_gift");
        serviceCenter = findView("tvw_service_center");
        // userData must already be set by initData. The label is written once here and is not
        // refreshed if the current user changes later.
        accountName.setText("用户名：" + userData.getUserName());

    }

    @Override
    protected void initListeners() {
        // accountName gets this listener too, but onClick has no branch for its id, so a tap on it
        // does nothing.
        accountName.setOnClickListener(this);
        bindPhone.setOnClickListener(this);
        changePwd.setOnClickListener(this);
        idVerify.setOnClickListener(this);
        rechargeList.setOnClickListener(this);
        logout.setOnClickListener(this);
        myGift.setOnClickListener(this);
        serviceCenter.setOnClickListener(this);
    }

    @Override
    public String getName() {
        return "个人中心";
    }

    /**
     * Each branch shows its target under AccountDialog's simple class name as the router key.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_bind_phone")) {
            router.show(AccountDialog.class.getSimpleName(), bindPhoneContent);
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_change_pwd")) {
            router.show(AccountDialog.class.getSimpleName(), changePwdContent);
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_id_verify")) {
            router.show(AccountDialog.class.getSimpleName(), bindIdContent);
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_recharge_list")) {
            router.show(AccountDialog.class.getSimpleName(), rechargeListContent);
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_logout")) {
            logoutUser();
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_my_gift")) {
            // The gift and service screens are shared getInstance instances, so their tab is reset
            // before each show. release in this class does not free them.
            AccountGiftContentView giftContentView = AccountGiftContentView.getInstance(context);
            giftContentView.selectTotalTab();
            router.show(AccountDialog.class.getSimpleName(), giftContentView);
        } else if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_service_center")) {
            AccountServiceContentView serviceContentView = AccountServiceContentView.getInstance(context);
            serviceContentView.selectContactTab();
            router.show(AccountDialog.class.getSimpleName(), serviceContentView);
        }
    }

    private void logoutUser() {
        // Logout is passed to dataStore as the named operation with no payload. What follows is
        // handled by dataStore.
        dataStore.operate(context, "operate_logout", null);
    }

    @Override
    public void release() {
        super.release();
        // Only the four sub-screens created in initData are released, each null-checked in case
        // initData never ran.
        if (bindIdContent!=null)bindIdContent.release();
        if (bindPhoneContent!=null)bindPhoneContent.release();
        if (changePwdContent!=null)changePwdContent.release();
        if (rechargeListContent!=null)rechargeListContent.release();
    }

    public AccountUserContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_user"), null, false));
    }
}
