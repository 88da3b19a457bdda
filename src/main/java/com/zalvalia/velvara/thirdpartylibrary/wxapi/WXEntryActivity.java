/*
 * Receives the WeChat open SDK's callback intents for the login screen and dispatches them through
 * the IWXAPI that LoginActivity created. On each response it shows the response type and a
 * localized result message, then closes. The api is re-read from LoginActivity.wxApi on every
 * creation, so it follows whichever api the login screen made most recently.
 */
package com.zalvalia.velvara.thirdpartylibrary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The api the login screen made (LoginActivity.wxApi), taken on create. While it is null,
     * incoming intents are ignored and onResp never runs.
     */
    private static IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = LoginActivity.wxApi;
        if (api != null)
            api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled. The api is not re-read
        // here, so a reused instance keeps the one it took at creation.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseresp) {

        Toast.makeText(this, "baseresp.getType = " + baseresp.getType(), Toast.LENGTH_SHORT).show();

        int stringId;
        // Each code picks a string resource name, resolved to an id through ResourceUtils; unknown
        // codes fall back to errcode_unknown.
        switch (baseresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                stringId = ResourceUtils.getResourceId(this, "string", "errcode_success");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = ResourceUtils.getResourceId(this, "string", "errcode_cancel");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = ResourceUtils.getResourceId(this, "string", "errcode_deny");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                stringId = ResourceUtils.getResourceId(this, "string", "errcode_unsupported");
                break;
            default:
                stringId = ResourceUtils.getResourceId(this, "string", "errcode_unknown");
                break;
        }
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
        // The activity finishes after every response, whatever the code.
        finish();
    }


}
