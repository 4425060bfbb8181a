/*
 * Checks the title bar at the top of the video page against the local backend. The tests cover the
 * cash and gold amounts it shows, the cash and gold withdrawal lists it opens, and how it formats
 * large amounts. Changing dszsy_flag needs both the system property, which the backend reads per
 * request, and ServerConfig.requestConfig(), so that the app fetches the new value. resetFlag
 * undoes both after each test, so later tests see the settings-file value.
 */
package com.liquid.box;

import static com.liquid.box.Screens.dialog;
import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static com.liquid.box.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.TitleView;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.cash.GoldInfoAdapter;
import com.callevex.video.home.play.DPVideoFragment;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.DecimalFormat;
import java.util.Arrays;

import app.config.AccountManager;
import app.config.DialogHelper;
import app.config.ServerConfig;

public class TitleBarTest extends AppTest {

    @After
    public void resetFlag() {
        System.clearProperty("backend.dszsy_flag");
        ServerConfig.requestConfig();
        // Gives the config request time to come back before the next test launches.
        run(1000);
    }

    @Test
    public void titleShowsAmountsAndOpensWithdrawals() throws Exception {
        HomeActivity activity = launch();
        TitleView title = view(page(activity, DPVideoFragment.class), R.id.title_view_top);
        JSONObject user = ServerState.user();
        // Cash is shown with exactly two decimals followed by 元.
        assertEquals(new DecimalFormat("0.00").format(user.getDouble("cash")) + "元", text(title, R.id.tv_cash));
        assertEquals(String.valueOf(user.getLong("gold_coin")), text(title, R.id.tv_gold));

        // dszsy s0: the cash part opens the cash tab
        title.findViewById(R.id.title_left).performClick();
        run(1000);
        assertFalse(page(activity, PersonFragment.class).isHidden());

        // dszsy s1: the cash list; the 20 yuan option needs 7 days of sign-in, so its conditions show
        AccountManager.getInstance().loginWithWxCode("title-bar");
        System.setProperty("backend.dszsy_flag", "s1");
        ServerConfig.requestConfig();
        // The earlier tap moved to the cash tab, so the feed is selected again before the title is
        // used.
        activity.findViewById(R.id.tab_video).performClick();
        run(1000);
        title.findViewById(R.id.title_left).performClick();
        run(1000);
        Dialog cashList = dialog();
        ((RecyclerView) cashList.findViewById(R.id.grid_cashing)).findViewHolderForAdapterPosition(3).itemView.performClick();
        cashList.findViewById(R.id.tv_btn).performClick();
        // The tip is the option's required days minus the days logged in so far, so 7 required and
        // 1 logged gives 6.
        assertEquals("还需登录6天", text(dialog().getWindow().getDecorView(), R.id.tv_tip_end));

        // the gold list: 10 yuan takes 100000 gold, not enough
        title.findViewById(R.id.title_right).performClick();
        run(1000);
        Dialog goldList = dialog();
        assertEquals(String.valueOf(AccountManager.getInstance().getGold()), text(goldList.getWindow().getDecorView(), R.id.tv_gold));
        ((RecyclerView) goldList.findViewById(R.id.grid_cashing)).findViewHolderForAdapterPosition(2).itemView.performClick();
        goldList.findViewById(R.id.tv_btn).performClick();
        assertEquals("元宝不足，快去赚钱吧", Screens.centerToast());

        // the 0.3 yuan option, chosen first, is paid out (a second tap within half a second would be dropped)
        run(5000);
        double cash = ServerState.user().getDouble("cash");
        title.findViewById(R.id.title_left).performClick();
        run(1000);
        // No row is tapped: the first option, 0.3 yuan, is already chosen when the list opens.
        dialog().findViewById(R.id.tv_btn).performClick();
        run(2000);
        assertEquals(cash - 0.3, ServerState.user().getDouble("cash"), 0.001);
        assertEquals("成功提现0.3元", text(dialog().getWindow().getDecorView(), R.id.content));

        // with 10000 gold, 1 yuan of gold is paid out
        while (ServerState.user().getLong("gold_coin") < 10000) {
            // Each task_ss call credits a fixed amount of gold, so the loop stops at the first
            // total of 10000 or more.
            ServerState.post("/new/game/public_reward", "{\"type\":\"task_ss\"}");
        }
        // The gold was added on the backend directly, so the app refreshes its account before the
        // gold list is opened.
        AccountManager.getInstance().refresh();
        run(5000);
        long gold = ServerState.user().getLong("gold_coin");
        title.findViewById(R.id.title_right).performClick();
        run(1000);
        goldList = dialog();
        ((RecyclerView) goldList.findViewById(R.id.grid_cashing)).findViewHolderForAdapterPosition(0).itemView.performClick();
        goldList.findViewById(R.id.tv_btn).performClick();
        run(2000);
        assertEquals(gold - 10000, ServerState.user().getLong("gold_coin"));
        assertEquals("成功提现1元", text(dialog().getWindow().getDecorView(), R.id.content));
    }

    @Test
    public void optionListsWithoutDataAndTheHandGuideStopsWhenItsOptionIsChosen() {
        // frames come with the clock, not ahead of it, so the hand's pulse can be watched
        ShadowChoreographer.setPaused(true);
        HomeActivity activity = launch();
        // Gson reads this unquoted, single-quoted JSON leniently; only option 0 has status 1.
        ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean[] options = new Gson().fromJson(
                "[{amount:'0.3',status:1,dec:{title:a,head:b,tail:'',content:'100'}},{amount:'1',dec:{title:a,head:b,tail:'',content:'30'}}]",
                ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean[].class);
        Dialog cashList = DialogHelper.showCashingDialog(activity, Arrays.asList(options));
        RecyclerView grid = cashList.findViewById(R.id.grid_cashing);
        run(100);
        grid.getChildAt(1).performClick();
        run(100);
        // Tapping the second option leaves the hand on option 0 showing.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_guide_withdraw).getVisibility());
        // chosen, the 0.3 option hides its hand, and no row's hand moves on
        grid.getChildAt(0).performClick();
        float[] scales = new float[2];
        for (int t = 0; t < 5; t++) {
            run(100);
            for (int i = 0; i < 2; i++) {
                View hand = grid.getChildAt(i).findViewById(R.id.iv_guide_withdraw);
                assertEquals(View.GONE, hand.getVisibility());
                // The scale is compared only from the second pass on, since the first pass has no
                // earlier value.
                assertTrue(t == 0 || scales[i] == hand.getScaleX());
                scales[i] = hand.getScaleX();
            }
        }

        // a gold list whose data hasn't come shows no options
        grid.setAdapter(new GoldInfoAdapter(activity, null));
        run(100);
        // A null list gives the adapter no rows.
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void goldOver1000IsShownInYuanAndCashOver10000InTenThousands() {
        HomeActivity activity = launch();
        View title = view(page(activity, DPVideoFragment.class), R.id.title_view_top);
        AccountManager account = AccountManager.getInstance();
        // Adding the difference sets the balance to exactly 1000, whatever it was before.
        account.addGold(1000 - account.getGold());
        assertEquals("1000", text(title, R.id.tv_gold));
        account.addGold(12345 - 1000);
        // 12345 gold is 1.2345 yuan, shown with two places as 1.23.
        assertEquals("1.23元", text(title, R.id.tv_gold));
        account.addCash(10000 - account.getCash());
        // 10000 is still shown in plain yuan; only amounts above it switch to ten-thousands.
        assertEquals("10000.00元", text(title, R.id.tv_cash));
        account.addCash(12345.678 - 10000);
        // 12345.678 yuan is 1.2345678 ten-thousands, shown as 1.23万元.
        assertEquals("1.23万元", text(title, R.id.tv_cash));
        assertEquals("2.50万", TitleView.formatTenThousand(25000));
    }
}
