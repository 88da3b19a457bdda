/*
 * Account home screen: shows the current user name and a menu whose entries ask the hosting
 * AccountActivity to switch to the bind phone, change password, identity verification or recharge
 * record screens, or send a logout operation. The four child fragments are created once per
 * initData and reused on every click. BindPhoneFragment, ChangePwdFragment and
 * IdentifyVerifyFragment each create a fresh AccountUserFragment for their back button, so
 * returning does not reuse this instance.
 */
package com.velvara.sdklibrary.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

public class AccountUserFragment extends BaseFragment implements View.OnClickListener {


    UserDataManager userDataManager;

    private UserData userData;
    private AccountActivity activity;

    // fragments
    private IdentifyVerifyFragment identifyVerifyFragment;
    private BindPhoneFragment bindPhoneFragment;
    private ChangePwdFragment changePwdFragment;
    private RechargeListFragment rechargeListFragment;


    private TextView accountNameText;
    private TextView bindPhoneText;
    private TextView changePwdText;
    private TextView idVerifyText;
    private TextView rechargeListText;
    private TextView logoutText;

    @Override
    protected String getLayoutName() {
        return "fragment_account_user";
    }

    @Override
    protected void initData() {
        userDataManager = UserDataManager.getInstance(getActivity());
        // getCurrentUser must return a user here, since initViews dereferences it to show the
        // name.
        userData = userDataManager.getCurrentUser();
        // The cast requires the host to be an AccountActivity; any other host throws
        // ClassCastException.
        activity = (AccountActivity) getActivity();

        // 初始化fragments
        bindPhoneFragment = new BindPhoneFragment();
        identifyVerifyFragment = new IdentifyVerifyFragment();
        changePwdFragment = new ChangePwdFragment();
        rechargeListFragment = new RechargeListFragment();
    }

    @Override
    protected void initViews(View view) {
        accountNameText = (TextView) findView("tvw_account_name");
        bindPhoneText = (TextView) findView("tvw_bind_phone");
        changePwdText = (TextView) findView("tvw_change_pwd");
        idVerifyText = (TextView) findView("tvw_id_verify");
        rechargeListText = (TextView) findView("tvw_recharge_list");
        logoutText = (TextView) findView("tvw_logout");
        accountNameText.setText("账号：" + userData.getUserName());
    }

    @Override
    protected void initListeners() {
        // The account name gets this listener too, but onClick has no branch for its id, so clicks
        // on it do nothing.
        accountNameText.setOnClickListener(this);
        bindPhoneText.setOnClickListener(this);
        changePwdText.setOnClickListener(this);
        idVerifyText.setOnClickListener(this);
        rechargeListText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved by resource name on every click; branches are tried in order and the
        // first match wins.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_bind_phone")) { // 绑定手机号码
            // 跳转到绑定手机号码的 fragment
            activity.switchFragment(bindPhoneFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_change_pwd")) { // 修改密码
            // 跳转到修改密码的 fragment
            activity.switchFragment(changePwdFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_id_verify")) { // 实名验证
            // 跳转到实名验证的 fragment
            activity.switchFragment(identifyVerifyFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_recharge_list")) { // 充值记录
            // 跳转到充值记录的 fragment
            activity.switchFragment(rechargeListFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_logout")) { // 退出登录
            logout();
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Logout is handed to dataStore as an "operate_logout" operation with a null argument;
        // this fragment neither navigates nor clears user data afterward.
        dataStore.operate(getActivity(), "operate_logout", null);

    }
}
