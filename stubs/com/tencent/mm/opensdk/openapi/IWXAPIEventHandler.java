// Stand-in for the WeChat open SDK's answer handler: receives the sign-in answer.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPIEventHandler {
    void onResp(SendAuth.Resp resp);
}
