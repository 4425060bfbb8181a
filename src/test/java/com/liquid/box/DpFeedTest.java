/*
 * Tests the start and the default feed (huoshan_flag s1) with draw_auto_flag s1 and
 * red_circle_time 600 set for the class. The private start waits until ServerConfig shows all
 * three values before opening the home screen. The tests compare the header's balances with
 * ServerState's user, switch pages by tab clicks and PageRouter, and watch the ring text advance
 * only while the video page shows. They also move the pager past an ad, claim the gold box twice,
 * and reach the withdrawal notice. Each slide is preceded by nextSlidePops(false), so the app's
 * own slide reward is a small one and no big-reward dialog gets in the way.
 */
package com.liquid.box;

import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.task.TaskFragment;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;

import app.config.AccountManager;
import app.config.PageRouter;
import app.config.SpUtils;
import app.config.ServerConfig;

/** The start and the ByteDance feed (the config's default huoshan_flag s1). */
public class DpFeedTest extends FeedBase {

    @BeforeClass
    public static void settings() {
        System.setProperty("backend.draw_auto_flag", "s1");
        System.setProperty("backend.red_circle_time", "600");
    }

    @AfterClass
    public static void restore() {
        System.clearProperty("backend.draw_auto_flag");
        System.clearProperty("backend.red_circle_time");
    }

    /**
     * Waits for all three values the class set, so no test runs against an older config.
     */
    private static HomeActivity start() {
        return start(() -> "s1".equals(ServerConfig.huoshanFlag) && "s1".equals(ServerConfig.drawAutoFlag) && ServerConfig.redCircleTime == 600);
    }

    @Test
    public void startShowsTheTabsAndTheBackendsUser() throws Exception {
        HomeActivity activity = start();
        View video = page(activity, DPVideoFragment.class).getView();
        assertTrue(video.isShown());
        JSONObject user = ServerState.user();
        // Cash is shown with two decimals and the yuan sign; the format uses the default locale.
        assertEquals(String.format("%.2f元", user.getDouble("cash")), ((TextView) video.findViewById(R.id.tv_cash)).getText().toString());
        long gold = user.getLong("gold_coin");
        // Gold above 1000 is shown in yuan: BigDecimal.valueOf(gold, 4) divides by 10000 and DOWN
        // keeps two decimals, so 12345 shows as 1.23 yuan. Gold of 1000 or less is shown as the
        // plain number.
        assertEquals(gold > 1000 ? BigDecimal.valueOf(gold, 4).setScale(2, RoundingMode.DOWN) + "元" : String.valueOf(gold),
                ((TextView) video.findViewById(R.id.tv_gold)).getText().toString());

        activity.findViewById(R.id.tab_task).performClick();
        run(200);
        assertTrue(page(activity, TaskFragment.class).getView().isShown());
        assertFalse(video.isShown());
        // PageRouter keys switch pages as the tabs do; each run(200) lets the switch complete.
        PageRouter.open("key_my_page");
        run(200);
        assertTrue(page(activity, PersonFragment.class).getView().isShown());
        PageRouter.open("key_answer_page");
        run(200);
        assertTrue(video.isShown());
    }

    @Test
    public void dpFeedDrivesTheRingAndAdvancesAfterAnAd() throws Exception {
        HomeActivity activity = start();
        View video = page(activity, DPVideoFragment.class).getView();
        VerticalViewPager pager = activity.findViewById(R.id.ttdp_draw_pager);
        assertEquals(10 + 3, pager.getAdapter().getCount()); // a page of videos, an ad after every three
        TextView ring = video.findViewById(R.id.tv_all_cash);
        String before = ring.getText().toString();
        // The ring text must change within 3 s while the video page shows.
        run(3000);
        assertNotEquals(before, ring.getText().toString());

        activity.findViewById(R.id.tab_task).performClick();
        run(200);
        // On the task tab the ring stops: its text is the same 3 s later, and it moves again after
        // the return to the video tab.
        String paused = ring.getText().toString();
        run(3000);
        assertEquals(paused, ring.getText().toString());
        activity.findViewById(R.id.tab_video).performClick();
        run(3000);
        assertNotEquals(paused, ring.getText().toString());

        nextSlidePops(false);
        // Item 1 is a video; the run(1000) lets its slide reward settle.
        pager.setCurrentItem(1);
        run(1000);
        nextSlidePops(false);
        // Item 3 is the ad after the first three videos; after 7 s on it the pager must have moved
        // on to item 4 by itself.
        pager.setCurrentItem(3);
        run(7000);
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void goldBoxPaysAfterItsVideoThenCountsDown() throws Exception {
        HomeActivity activity = start();
        View video = page(activity, DPVideoFragment.class).getView();
        TextView time = video.findViewById(R.id.tv_gold_time);
        assertEquals("领取", time.getText().toString());
        JSONObject before = ServerState.user();
        video.findViewById(R.id.rl_gold).performClick();
        // The box opens a dialog showing +0.10 cash and +200 gold, waited for up to 3 s.
        Steps.until(() -> Steps.dialogWith(R.id.tv_gold_yuan) != null, 3000);
        Dialog dialog = Steps.dialogWith(R.id.tv_gold_yuan);
        assertEquals("+0.10", ((TextView) dialog.findViewById(R.id.tv_cash)).getText().toString());
        assertEquals("+200", ((TextView) dialog.findViewById(R.id.tv_gold)).getText().toString());
        dialog.findViewById(R.id.btn_video).performClick();
        // 17 s of looper time covers the reward video, after which cash and gold are paid at the
        // backend and the app's gold and remaining boxes match it.
        run(17000);

        JSONObject after = ServerState.user();
        assertEquals(before.getDouble("cash") + 0.1, after.getDouble("cash"), 1e-9);
        assertEquals(before.getLong("gold_coin") + 200, after.getLong("gold_coin"));
        assertEquals(after.getLong("gold_coin"), AccountManager.getInstance().getGold());
        assertEquals(after.getInt("box_count"), AccountManager.getInstance().getRemainingGold());
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));
        // After the box is claimed its label turns into an mm:ss countdown, which 120 s of idling
        // brings back to the claim label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("领取", time.getText().toString());

        // The next box's countdown ends with the page.
        video.findViewById(R.id.rl_gold).performClick();
        Steps.until(() -> Steps.dialogWith(R.id.tv_gold_yuan) != null, 3000);
        Steps.dialogWith(R.id.tv_gold_yuan).findViewById(R.id.btn_video).performClick();
        run(17000);
        // commitNow removes the page synchronously; from then on the countdown text must stay as
        // it was.
        activity.getSupportFragmentManager().beginTransaction().remove(page(activity, DPVideoFragment.class)).commitNow();
        String left = time.getText().toString();
        assertTrue(left, left.matches("\\d\\d:\\d\\d"));
        run(3000);
        assertEquals(left, time.getText().toString());
    }

    @Test
    public void withdrawalNoticeComesAtTheDaysVideoMilestones() throws Exception {
        // When the notice endpoint has no withdrawal to report (code other than 1), the user is
        // levelled to 2 through backend slide rewards and the level-2 lucky reward is claimed.
        if (ServerState.answer("/new/game/extract_notice", "{}").getInt("code") != 1) {
            // A withdrawal for the notice to tell of: the level-2 lucky reward, after videos watched elsewhere.
            while (ServerState.user().getInt("level") < 2) {
                ServerState.answer("/new/game/slide_reward", "{\"playtime\":0}");
            }
            ServerState.answer("/new/reward/lucky_day", "{\"level\":\"2\"}");
        }
        String cash = ServerState.post("/new/game/extract_notice", "{}").getString("cash");
        // The stored video count starts at 6, so the slides below carry the count to the
        // milestone.
        SpUtils.putInt("file_user_data", "key_video_count", 6);
        HomeActivity activity = start();
        View video = page(activity, DPVideoFragment.class).getView();
        VerticalViewPager pager = activity.findViewById(R.id.ttdp_draw_pager);
        View notice = video.findViewById(R.id.rl_with_notice);
        // A page counts after 4 s of the app's (wall-clock) time on it: run(42000) takes over 4 s.
        slide(pager, 1, 42000);
        assertFalse(visible(notice));
        // Only 1 s on the page, so this slide does not count and the notice stays hidden.
        slide(pager, 2, 1000);
        assertFalse(visible(notice));
        // The second counted slide reaches the milestone; the notice shows the backend's
        // withdrawal amount.
        slide(pager, 4, 42000);
        assertTrue(visible(notice));
        assertEquals(cash + "元", text(video, R.id.tv_notice_money));
    }

    /** Pages forward after watching for the given time; the slide reward is a small one. */
    private static void slide(VerticalViewPager pager, int to, long watched) throws Exception {
        // The backend's slide counter is advanced first so that the app's slide gets the small
        // reward.
        nextSlidePops(false);
        run(watched);
        // The page changes only after the watch time, and run(1000) then lets the page change
        // settle.
        pager.setCurrentItem(to);
        run(1000);
    }
}
