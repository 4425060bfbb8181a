/*
 * Robolectric tests of the cash tab, checked against the local backend's own answers fetched
 * through ServerState. The first test covers the dashboard fields, the level list, the record and
 * settings pages, the level dialog, the ways back to the video tab and the offline error view. The
 * second raises the balance to a chosen amount through reward calls, then checks the withdrawable
 * figure, the record, the success dialog, the refreshed page and the minimum tip.
 */
package com.liquid.box;

import static com.liquid.box.Screens.dialog;
import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static com.liquid.box.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.callevex.video.home.play.DPVideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.config.AccountManager;

public class CashPageTest extends AppTest {

    /**
     * Selects the video tab and then the cash tab, then runs the looper for a second so the
     * dashboard request can answer before the page is read.
     */
    private static PersonFragment openCashPage(HomeActivity activity) {
        activity.findViewById(R.id.tab_video).performClick();
        activity.findViewById(R.id.tab_cash).performClick();
        run(1000);
        return page(activity, PersonFragment.class);
    }

    /**
     * Asks the backend directly for the dashboard the page loads, which gives the values to
     * expect.
     */
    private static JSONObject dashboard() {
        return ServerState.post("/new/behaviors/new_extract_cash_dashboard", "{}");
    }

    @Test
    public void cashPageShowsTheDashboardAndOpensItsPages() throws Exception {
        HomeActivity activity = launch();
        PersonFragment cashPage = openCashPage(activity);
        JSONObject dashboard = dashboard();
        assertEquals(" " + dashboard.getString("user_cash_balance"), text(cashPage.requireView(), R.id.tv_cash));
        assertEquals(dashboard.getString("level"), text(cashPage.requireView(), R.id.user_level));
        RecyclerView levels = view(cashPage, R.id.recycler_level);
        assertEquals(5, levels.getChildCount());
        assertEquals("5级", text(levels.getChildAt(4), R.id.tv_level));
        assertEquals("100%", text(levels.getChildAt(4), R.id.tv_pro));

        view(cashPage, R.id.tv_record).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        // Replays the started intent in a fresh activity, so that its list can be counted once its
        // request answers.
        ListView list = Robolectric.buildActivity(CashingRecordActivity.class, records).setup().get().findViewById(R.id.list_record);
        run(1000);
        assertEquals(ServerState.post("/new/user/withdraw_records", "{}").getJSONArray("records").length(), list.getCount());
        view(cashPage, R.id.iv_setting).performClick();
        assertEquals(PersonalSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view(cashPage, R.id.tv_level_pro).performClick();
        // The level dialog repeats the dashboard's level and its progress, the latter followed by
        // a percent sign.
        Dialog progress = dialog();
        assertEquals(dashboard.getString("level"), text(progress.getWindow().getDecorView(), R.id.tv_level));
        assertEquals(dashboard.getString("current_user_process") + "%", text(progress.getWindow().getDecorView(), R.id.tv_pro));
        progress.findViewById(R.id.tv_btn).performClick();
        run(100);
        // The dialog's button and the page's back arrow each lead back to the video tab, which
        // must then no longer be hidden.
        assertFalse(page(activity, DPVideoFragment.class).isHidden());
        openCashPage(activity);
        view(cashPage, R.id.iv_back).performClick();
        run(100);
        assertFalse(page(activity, DPVideoFragment.class).isHidden());

        // offline the page shows the error view; back online its tap loads the dashboard again
        Screens.network(activity, false);
        openCashPage(activity);
        assertEquals(View.VISIBLE, view(cashPage, R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, view(cashPage, R.id.layout_content).getVisibility());
        Screens.network(activity, true);
        view(cashPage, R.id.layout_net_empty).performClick();
        run(1000);
        assertEquals(View.VISIBLE, view(cashPage, R.id.layout_content).getVisibility());
    }

    @Test
    public void withdrawPaysTheBalanceTimesRatioShownFrom03() throws Exception {
        HomeActivity activity = launch();
        AccountManager account = AccountManager.getInstance();
        // While logged out, the withdraw button opens a login dialog instead of withdrawing.
        account.logout(true);
        PersonFragment cashPage = openCashPage(activity);
        view(cashPage, R.id.tv_cashing).performClick();
        assertNotNull(dialog().findViewById(R.id.ib_wx_login_btn));
        dialog().dismiss();
        account.loginWithWxCode("cash-page");

        // a balance that binary doubles hold just under its value, e.g. 4.1
        BigDecimal balance = BigDecimal.valueOf(ServerState.user().getDouble("cash"));
        // Picks the first listed amount not below the balance: a balance of 0.5 gives 4.1, and 5.0
        // gives 5.1. A starting balance above 48.3 leaves target null.
        BigDecimal target = null;
        for (String value : new String[]{"4.1", "5.1", "6.1", "9.2", "12.2", "19.4", "24.4", "35.3", "48.3"}) {
            if (target == null && new BigDecimal(value).compareTo(balance) >= 0) {
                target = new BigDecimal(value);
            }
        }
        while (balance.compareTo(target) < 0) {
            // Playtime is the remaining gap counted in hundredths, capped at 30. With a target of
            // 4.1, a balance of 4.05 gives 0.05, then 5; a balance of 3.50 gives 60, capped to 30.
            int seconds = Math.min(30, target.subtract(balance).movePointRight(2).intValue());
            ServerState.post("/new/game/slide_reward", "{\"playtime\":" + seconds + "}");
            // Rereads the backend balance after each call, and the loop stops once it reaches the
            // target.
            balance = BigDecimal.valueOf(ServerState.user().getDouble("cash"));
        }
        account.refresh();
        openCashPage(activity);
        BigDecimal ratio = BigDecimal.valueOf(dashboard().getJSONObject("extract_config").getDouble("current_extract_ratio"));
        // The expected figure is the target times the current ratio, cut down to two decimals: 4.1
        // × 0.8 gives 3.28, and 4.1 × 0.75 = 3.075 gives 3.07.
        String withdrawable = target.multiply(ratio).setScale(2, RoundingMode.DOWN).toString();
        assertEquals(withdrawable, text(cashPage.requireView(), R.id.tv_with_cash));

        view(cashPage, R.id.tv_cashing).performClick();
        run(2000);
        JSONObject record = ServerState.post("/new/user/withdraw_records", "{}").getJSONArray("records").getJSONObject(0);
        // setScale(2) renders 3.2 as 3.20 to match the two-decimal string, and it throws if the
        // amount has more decimals.
        assertEquals(withdrawable, BigDecimal.valueOf(record.getDouble("amount")).setScale(2).toString());
        // The dialog shows the amount without trailing zeros, so 3.20 reads 3.2.
        assertEquals("成功提现" + new BigDecimal(withdrawable).stripTrailingZeros().toPlainString() + "元", text(dialog().getWindow().getDecorView(), R.id.content));
        // the open page shows what the backend now holds
        JSONObject paid = dashboard();
        assertEquals(" " + paid.getString("user_cash_balance"), text(cashPage.requireView(), R.id.tv_cash));
        // After paying, the withdrawable figure follows the backend's remaining balance at the
        // same ratio.
        assertEquals(BigDecimal.valueOf(paid.getDouble("user_cash_balance")).multiply(ratio).setScale(2, RoundingMode.DOWN).toString(), text(cashPage.requireView(), R.id.tv_with_cash));

        // what is left is under 0.3 at this ratio: the minimum's tip
        view(cashPage, R.id.tv_cashing).performClick();
        assertTrue(Screens.centerToast().endsWith("满0.3元可提现"));
    }
}
