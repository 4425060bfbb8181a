/*
 * Checks the app's HTTP layer against the test backend in three ways. Each shape in which the
 * app's code subclasses HttpCallback must receive the body, and an unknown path must yield an
 * error. Business requests must work with the encrypted body off and on. Answers that carry code 1
 * but no data must leave the account, the dialogs and the toasts as they were. Backend switches go
 * through system properties and are put back afterwards.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.callevex.video.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AccountManager;
import app.config.DialogHelper;
import app.config.HttpCallback;
import app.config.ServerConfig;
import app.config.WithdrawHelper;

/** The rules of the backend requests the jobs rest on: callbacks, the encrypted body, answers without data. */
public class HttpTest extends AppTest {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void eachCallbackShapeTheCodeUsesGetsTheBodyOrTheError() throws Exception {
        String url = "http://api.example/new/user/info";
        List<String> bodies = new ArrayList<>();
        List<ApiException> errors = new ArrayList<>();
        // ServerConfig, DialogHelper, the feeds: raw, onSuccess(Object) handing on to super.onSuccess(String)
        RetrofitHttpManager.post(url).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object body) {
                handle((String) body);
            }

            public void handle(String s) {
                super.onSuccess(s);
                bodies.add(s);
            }
        });
        // AccountManager, RoundView, TaskFragment: HttpCallback<String> with onSuccess(String)
        RetrofitHttpManager.post(url).execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                bodies.add(s);
            }

            @Override
            public void onError(ApiException e) {
                errors.add(e);
            }
        });
        // DPVideoFragment: raw with onSuccess(String)
        RetrofitHttpManager.post(url).execute(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                bodies.add(s);
            }
        });
        // An unknown path must end in onError, with 404 in the message.
        RetrofitHttpManager.post("http://api.example/new/no_such_path").execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                bodies.add(s);
            }

            @Override
            public void onError(ApiException e) {
                errors.add(e);
            }
        });
        // The four requests may finish in any order, so only the total of bodies and errors is
        // awaited.
        Steps.until(() -> bodies.size() + errors.size() == 4);
        assertEquals(3, bodies.size());
        for (String body : bodies) {
            // Each body that arrived is the backend's JSON with code 1.
            assertEquals(1, new JSONObject(body).getInt("code"));
        }
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("404"));
    }

    @Test
    public void theBackendReadsTheBusinessDataPlainOrEncrypted() throws Exception {
        // Waits for the first config answer, so each pass of the loop starts from an answered
        // config.
        Steps.until(() -> ServerConfig.configAnswered);
        for (String encrypt : new String[]{"false", "true"}) {
            System.setProperty("backend.is_encrypt", encrypt);
            ServerConfig.requestConfig();
            // encryptEnabled follows the is_encrypt value only after the new config has been
            // answered.
            Steps.until(() -> ServerConfig.encryptEnabled == Boolean.parseBoolean(encrypt));
            assertEquals(Boolean.parseBoolean(encrypt), ServerConfig.encryptEnabled);
            long gold = ServerState.user().getLong("gold_coin");
            long shown = AccountManager.getInstance().getGold();
            DialogHelper.claimExtractReward(false);
            // A claim adds 500 gold in the app, and the server's count must grow by the same 500
            // in both modes.
            Steps.until(() -> AccountManager.getInstance().getGold() == shown + 500);
            assertEquals(gold + 500, ServerState.user().getLong("gold_coin"));
        }
        // Cleared after the loop so later tests fetch the default config.
        System.clearProperty("backend.is_encrypt");
    }

    @Test
    public void answersWithoutTheirDataChangeNothingAndShowNothing() throws Exception {
        HomeActivity activity = launch();
        AccountManager account = AccountManager.getInstance();
        long gold = account.getGold();
        String nickname = account.getNickname();
        int dialogs = ShadowDialog.getShownDialogs().size();
        AtomicInteger answered = new AtomicInteger();
        // A local server answering every request with code 1 and an empty message; answered counts
        // the requests it gets.
        HttpServer noData = ServerState.answering("{\"code\":1,\"message\":\"\"}", answered);
        String backend = System.getProperty("backend.url");
        System.setProperty("backend.url", "http://127.0.0.1:" + noData.getAddress().getPort());
        try {
            // Four requests in all: the account refresh, the claim, the withdraw and the title
            // button's click.
            account.refresh();
            DialogHelper.claimExtractReward(false);
            WithdrawHelper.startWithdraw(activity, 0.3, "999", "cash", 1);
            activity.findViewById(R.id.title_right).performClick();
            // At least four answers, then two more seconds so their callbacks have run before the
            // checks.
            Steps.until(() -> answered.get() >= 4);
            run(2000);
        } finally {
            System.setProperty("backend.url", backend);
            noData.stop(0);
        }
        // Gold, nickname, shown dialogs and toasts must all be as before the four answers.
        assertEquals(gold, account.getGold());
        assertEquals(nickname, account.getNickname());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getLatestToast());
    }
}
