/*
 * Goes through sign-in and withdrawal as a user would and compares the app with the server's copy
 * of the user. The first test signs out, opens the me page, taps the header, then the login
 * button, then confirms the check dialog. It expects both dialogs gone and the account signed in,
 * not as a guest. The second signs in directly, claims gold, withdraws nearly all of it, then asks
 * for too little cash and expects a refusal toast.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import app.config.AccountManager;
import app.config.DialogHelper;
import app.config.WithdrawHelper;

/** J14 sign-in with WeChat, J15 withdraw. */
public class LoginTest extends AppTest {

    @Test
    public void weChatSignInAfterTheAgreementCheckSignsInAndRefreshesTheMePage() throws Exception {
        HomeActivity activity = launch();
        AccountManager account = AccountManager.getInstance();
        account.logout(true);
        // Waits for the server to record the sign-out before the me page is opened.
        Steps.until(() -> !ServerState.user().optBoolean("logged_in"));
        activity.findViewById(R.id.tab_me).performClick();
        run(1000);
        View me = Screens.page(activity, PersonFragment2.class).requireView();
        assertEquals("未登录", Screens.text(me, R.id.txt_user_nick_name));

        me.findViewById(R.id.header).performClick();
        // The header opens the login dialog; with its check box left alone, the login button opens
        // a second dialog to confirm.
        Dialog login = Steps.dialogWith(R.id.ib_wx_login_btn);
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        Dialog check = Steps.dialogWith(R.id.lay_ok);
        check.findViewById(R.id.lay_ok).performClick();
        // Confirming closes both dialogs at once, before sign-in finishes.
        assertFalse(login.isShowing() || check.isShowing());
        Steps.until(() -> account.isLoggedIn() && !account.isGuest());

        assertTrue(account.isLoggedIn() && !account.isGuest());
        assertTrue(Screens.text(me, R.id.txt_user_nick_name).startsWith("微信用户"));
        assertEquals("退出登录", Screens.text(me, R.id.tv_logout));
        assertTrue(ServerState.user().getBoolean("logged_in"));
        assertFalse(ServerState.user().getBoolean("guest"));
    }

    @Test
    public void withdrawPaysOutWithTheSuccessDialogOrToastsTheRefusal() throws Exception {
        HomeActivity activity = launch();
        AccountManager account = AccountManager.getInstance();
        // Signs in directly from a code, without the dialogs.
        account.loginWithWxCode("state1:device");
        Steps.until(() -> account.isLoggedIn() && !account.isGuest());
        long gold = account.getGold();
        DialogHelper.claimExtractReward(true);
        DialogHelper.claimExtractReward(true);
        // The two claims together add 3000 gold.
        Steps.until(() -> account.getGold() == gold + 3000);

        // Gold is turned into cash at 10000 per unit and formatted to two decimals: 3020 gold
        // gives 0.302, sent as 0.30, so less than 100 gold remains.
        WithdrawHelper.startWithdraw(activity, Double.parseDouble(new DecimalFormat("0.00").format(account.getGold() / 10000f)), "999", "gold_coin", 1);
        Steps.until(() -> account.getGold() < 100);
        Dialog success = Steps.dialogWith(R.id.content_2);
        assertTrue(Screens.text(success.getWindow().getDecorView(), R.id.content).startsWith("成功提现"));
        // After the payout the app's gold equals the server's.
        assertEquals(account.getGold(), ServerState.user().getLong("gold_coin"));

        WithdrawHelper.startWithdraw(activity, 0.1, "999", "cash", 1);
        Steps.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A cash withdrawal of 0.1 is refused with a toast naming the 0.3 minimum.
        assertEquals("满0.3元可提现", ShadowToast.getTextOfLatestToast());
    }
}
