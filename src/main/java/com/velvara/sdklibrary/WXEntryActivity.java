/*
 * Receives the WeChat open SDK's callback intents and hands them to a static IWXAPI. On each
 * response it shows the response type and a localized result message, then closes. The api exists
 * only after createApi has been called; until then, incoming intents are dropped.
 */
package com.velvara.sdklibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvara.sdklibrary.util2.ResourceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (api != null)
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent above keeps getIntent in step with the intent being handled when this instance
        // is reused.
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
        // Known error codes map to string resources by name, resolved at runtime through
        // ResourceUtils; any other code uses errcode_unknown.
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
        // The activity closes after every response, so it lives only as long as one callback.
        finish();
    }

    /**
     * Stores the new api in the static field as well as returning it, replacing any earlier one.
     * The false argument is createWXAPI's signature-check flag.
     */
    public static IWXAPI createApi(Context context, String appId) {
        return api = WXAPIFactory.createWXAPI(context,appId,false);
    }


}
