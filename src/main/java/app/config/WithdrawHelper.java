package app.config;

import android.content.Context;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.callevex.video.home.me.withdraw.WithdrawSuccessEntity;
import com.google.gson.Gson;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the backend to pay out a withdrawal. When it pays, the balances are read again, the cash
 * page reloads its dashboard and the success dialog shows; when it refuses, its message is shown.
 */
public class WithdrawHelper {
    private static final String TAG = "WithdrawHelper";

    /**
     * @param type  "cash", "gold" (a gold option) or "gold_coin" (all the gold)
     * @param id    the option's id, "999" for none
     * @param scene 0 from a withdrawal dialog, 1 from the cash page or the title bar
     */
    public static void startWithdraw(final Context context, double amount, String id, String type, int scene) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", amount);
        params.put("id", id);
        params.put("type", type);
        params.put("scene", scene);
        String businessData = new Gson().toJson(params);
        if (ServerConfig.encryptEnabled) {
            businessData = AesUtils.b(businessData);
        }
        RetrofitHttpManager.post("https://api.example/new/user/withdraw").params("business_data", businessData)
                .execute(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.optInt("code") == 1) {
                                AccountManager.getInstance().refresh();
                                MessageBus.getInstance().post(new PersonRefreshMessageEvent(0));
                                WithdrawSuccessEntity entity = GsonUtils.getGson().fromJson(json.optJSONObject("data").toString(), WithdrawSuccessEntity.class);
                                DialogHelper.showWithdrawSuccess(context, entity);
                            } else {
                                ToastUtils.show(context, json.optString("message"), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "startWithdraw " + e.getMessage());
                        }
                    }
                });
    }
}
