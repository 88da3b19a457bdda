/*
 * Identity verification screen: depending on the user's auth flag, inflates either a form with
 * name and ID number fields or a finished layout. Submitting sends both values through dataStore
 * when neither is empty; back opens a new account screen. The flag is read once in initData, so
 * initViews and initListeners take the same branch.
 */
package com.velvara.sdklibrary.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

public class IdentifyVerifyFragment extends BaseFragment implements View.OnClickListener {

    private UserData userData;
    private AccountActivity activity;

    // fragments
    private AccountUserFragment userFragment;

    private ImageView backIcon;
    private TextView titleText;
    private ViewStub viewStub;

    private EditText usernameEdit;
    private EditText identifyNumEdit;
    private TextView bindIdText;

    @Override
    protected String getLayoutName() {
        return "fragment_identify_verify";
    }

    @Override
    protected void initData() {
        // Fresh instance, so back opens a new account screen instead of returning to the one that
        // opened this fragment.
        userFragment = new AccountUserFragment();
        userData = UserDataManager.getInstance(getActivity()).getCurrentUser();
        // The cast requires the host to be an AccountActivity; onClick calls switchFragment on it.
        activity = (AccountActivity) getActivity();
    }

    @Override
    protected void initViews(View view) {
        backIcon = (ImageView) findView("back");
        titleText = (TextView) findView("tvw_title");
        viewStub = (ViewStub) findView("viewStub");
        // Looked up before the stub is inflated; the form branch looks it up again after inflating
        // so it points at the form's button.
        bindIdText= (TextView) findView("tvw_bind_id");
        titleText.setText("实名认证");
        if (userData.getIsAuth() == false) {// 未绑定
            viewStub.setLayoutResource(ResourceUtils.getResourceId(getActivity(), "layout", "layout_identify_verify"));
            viewStub.inflate();
            usernameEdit = (EditText) findView("edt_username");
            identifyNumEdit = (EditText) findView("edt_identify_num");
            bindIdText = (TextView) findView("tvw_bind_id");
        } else {// 已绑定
            viewStub.setLayoutResource(ResourceUtils.getResourceId(getActivity(), "layout", "layout_identify_verify_finish"));
            viewStub.inflate();
        }
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(this);
        if (userData.getIsAuth() == false) {
            // The bind listener is attached only with the form, so verifyIdentity runs only when
            // both edit fields exist.
            bindIdText.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "back")) {
            activity.switchFragment(userFragment);
        }
        // A separate if rather than else-if; since the two ids differ, at most one branch runs per
        // click.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_bind_id")) {// 绑定
            verifyIdentity();
        }

    }

    /**
     * 绑定认证信息
     */
    private void verifyIdentity() {
        final String name = usernameEdit.getText().toString().trim();
        final String identify = identifyNumEdit.getText().toString().trim();
        // Both values are trimmed; if either is empty nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(identify)) {
            // This class handles no result, so the screen does not change after submitting.
            dataStore.bindIdCard(getActivity(),name, identify);
        }
    }
}
