package app.config;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat API; the sign-in answer's code signs the user in with the backend.
 */
public class WxApiHolder implements IWXAPIEventHandler {
    private final IWXAPI api;

    public WxApiHolder(Context context) {
        api = WXAPIFactory.createWXAPI(context, this);
    }

    public IWXAPI getApi() {
        return api;
    }

    @Override
    public void onResp(SendAuth.Resp resp) {
        AccountManager.getInstance().loginWithWxCode(resp.code);
    }
}
