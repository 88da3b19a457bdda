/*
 * Shows the VIP contact rows (qq, weixin, mail, phone) in the account dialog. initViews fills them
 * at once from CacheManager's cached VIP entry. initListeners then requests fresh data through
 * dataStore.getServiceData and rewrites the rows from the response. Each row is visible only while
 * its value is non-empty, and qqIcon stays disabled from the start of the request until a response
 * with a qq value arrives.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse;
import com.velvara.sdklibrary.view.base.BaseContentView;

public class AccountVipServiceContent extends BaseContentView {
    private TextView qqText, wxText, mailText, phoneText;
    private RelativeLayout qqLayout, wxLayout, mailLayout, phoneLayout;
    private ImageView qqIcon;
    private CacheManager serviceManager;

    @Override
    protected void initData() {
        this.serviceManager = CacheManager.getInstance(context);
    }

    @Override
    protected void initViews(View view) {
        qqText = findView("tvw_service_qq");
        wxText = findView("tvw_service_wx");
        mailText = findView("tvw_service_mail");
        phoneText = findView("tvw_service_phone");
        qqLayout = findView("rlt_qq_content");
        wxLayout = findView("rlt_wx_content");
        mailLayout = findView("rlt_mail_content");
        phoneLayout = findView("rlt_tel_content");
        qqIcon = findView("ivw_contact_qq");
        // Needs all eight row views and qqIcon found above, and shows cached values before any
        // network result.
        showServiceData();

    }

    private void showServiceData() {
        // A missing cache entry leaves every row at its layout default. A cached qq value enables
        // the icon, but getVIPServiceData disables it again when initListeners runs.
        AccountServiceDataResponse.DataBean data = serviceManager.getVipService();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getQq())) {
                qqLayout.setVisibility(View.VISIBLE);
                qqText.setText(data.getQq());
                qqIcon.setEnabled(true);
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

    @Override
    protected void initListeners() {
        // Starts the refresh here, relying on initViews having already found qqIcon and the rows
        // the request touches.
        getVIPServiceData();
    }

    @Override
    public String getName() {
        return "VIP客服";
    }

    private void getVIPServiceData() {
        // Disabling first means the icon becomes usable only once fresh data has a qq value. It
        // stays disabled if the request fails or returns none.
        qqIcon.setEnabled(false);
        // The refresh calls the same getServiceData request the service center screen uses, so
        // after a success these rows show that response rather than the cached VIP entry.
        dataStore.getServiceData(context, new ResultCallback<AccountServiceDataResponse.DataBean> () {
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
                // The server message is shown as is, and the rows keep their cached values.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public AccountVipServiceContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_vip_service"), null, false));
    }
}
