// Stand-in for the WeChat open SDK's API factory: signs in without the WeChat app, as this device's one WeChat user.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /**
     * The answer comes on the main thread; its code is "state:user id", the user id being made once
     * per install.
     */
    public static IWXAPI createWXAPI(Context context, IWXAPIEventHandler handler) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendAuth.Req req) {
                SharedPreferences sp = context.getSharedPreferences("wx_stand_in", Context.MODE_PRIVATE);
                String user = sp.getString("user", null);
                if (user == null) {
                    user = UUID.randomUUID().toString();
                    sp.edit().putString("user", user).apply();
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = req.state + ":" + user;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
