/*
 * Drives the red-envelope ring on the default video feed against the local backend, with each
 * circle shortened to 2 s through a JVM-wide system property that the backend reads on every
 * request. Each test opens the feed through start(), lets app time run with Steps.until, and
 * compares what the screen shows with ServerState.user(), which reads the backend's account
 * directly. The cash and gold totals are checked on the backend, and the numbers the user sees are
 * checked in the round dialog and the reward toasts. The last test posts reward events on the
 * app's bus itself and counts which toasts appear.
 */
package com.liquid.box;

import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.DPVideoFragment;
import com.liquid.box.message.LottieRedMessageEvent;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.config.AccountManager;
import app.config.MessageBus;
import app.config.ServerConfig;

/** The reward ring (2 s circles here) and the reward animations, on the default feed. */
public class RewardTest extends FeedBase {

    @BeforeClass
    public static void settings() {
        // This is set before any test starts the app, so the config the app fetches already
        // carries the 2 s circle.
        System.setProperty("backend.red_circle_time", "2");
    }

    @AfterClass
    public static void restore() {
        // The property stays set for the whole JVM, so it is cleared here to keep other test
        // classes on the settings-file value.
        System.clearProperty("backend.red_circle_time");
    }

    private static View start() {
        // The condition holds once the app has taken both the huoshan flag and the 2 s circle time
        // from the backend's config.
        HomeActivity activity = start(() -> "s1".equals(ServerConfig.huoshanFlag) && ServerConfig.redCircleTime == 2);
        return page(activity, DPVideoFragment.class).getView();
    }

    @Test
    public void ringCirclesThenTheRoundVideoPaysTheRedReward() throws Exception {
        JSONObject before = ServerState.user();
        View video = start();
        // Steps.until gives up without failing after 10 s of app time, so a missing dialog shows
        // up as a failure on the next line.
        Steps.until(() -> Steps.dialogWith(R.id.tv_only_cash) != null, 10000);
        Dialog dialog = Steps.dialogWith(R.id.tv_only_cash);
        assertEquals("3/3", text(video, R.id.tv_round_count));
        JSONObject full = ServerState.user();
        assertEquals(3, full.getInt("finished_rounds"));
        // The three circles pay 0.15 in all, so 0.05 each, before any round reward is claimed.
        assertEquals(before.getDouble("cash") + 0.15, full.getDouble("cash"), 1e-9);
        // 0.90 is three times the 0.30 that the cash-only claim pays in
        // roundWithoutTheVideoPaysItsCashOnly.
        assertEquals("+0.90", text(dialog.getWindow().getDecorView(), R.id.tv_cash));
        assertEquals("+200", text(dialog.getWindow().getDecorView(), R.id.tv_gold));

        dialog.findViewById(R.id.btn_video).performClick();
        Steps.until(() -> visible(video.findViewById(R.id.reward_toast)), 20000);
        JSONObject after = ServerState.user();
        assertEquals(full.getDouble("cash") + 0.9, after.getDouble("cash"), 1e-9);
        assertEquals(full.getLong("gold_coin") + 200, after.getLong("gold_coin"));
        // The app's own balance has to match the backend's after the claim; the looser 1e-6
        // tolerance covers the client's copy of the value.
        assertEquals(after.getDouble("cash"), AccountManager.getInstance().getCash(), 1e-6);
        assertEquals("+0.90元", text(video, R.id.tv_toast_cash));
        assertEquals("+200", text(video, R.id.tv_toast_gold));
        // Claiming the round resets the ring to zero circles.
        assertEquals("0/3", text(video, R.id.tv_round_count));
    }

    @Test
    public void roundClaimedElsewhereReSyncsTheRingToTheBackendsCount() throws Exception {
        View video = start();
        // Both sides have to agree on two circles before the round is replaced, otherwise the
        // reset could race a circle still in flight.
        Steps.until(() -> "2/3".equals(text(video, R.id.tv_round_count)) && ServerState.user().optInt("finished_rounds") == 2, 8000);
        // The round is finished and claimed elsewhere; the app's third circle then starts the backend's next round.
        freshRound();
        // The backend starts counting again from zero, so the app's third circle comes back as 1
        // and the ring takes the backend's count instead of its own 3.
        Steps.until(() -> "1/3".equals(text(video, R.id.tv_round_count)), 5000);
        assertEquals("1/3", text(video, R.id.tv_round_count));
        assertNull(Steps.dialogWith(R.id.tv_only_cash));
        Steps.until(() -> Steps.dialogWith(R.id.tv_only_cash) != null, 8000);
        assertEquals("3/3", text(video, R.id.tv_round_count));
        assertEquals(3, ServerState.user().getInt("finished_rounds"));
    }

    @Test
    public void roundWithoutTheVideoPaysItsCashOnly() throws Exception {
        View video = start();
        Steps.until(() -> Steps.dialogWith(R.id.tv_only_cash) != null, 10000);
        JSONObject before = ServerState.user();
        Steps.dialogWith(R.id.tv_only_cash).findViewById(R.id.tv_only_cash).performClick();
        Steps.until(() -> visible(video.findViewById(R.id.reward_cash_toast)), 5000);
        JSONObject after = ServerState.user();
        // The cash-only claim pays 0.30 and no gold, against 0.90 and 200 gold with the video.
        assertEquals(before.getDouble("cash") + 0.3, after.getDouble("cash"), 1e-9);
        assertEquals(before.getLong("gold_coin"), after.getLong("gold_coin"));
        assertEquals("+0.30元", text(video, R.id.tv_toast_cash2));
        assertFalse(visible(video.findViewById(R.id.reward_toast)));
    }

    @Test
    public void rewardAnimationShowsWhatWasWon() {
        View video = start();
        View both = video.findViewById(R.id.reward_toast);
        View cash = video.findViewById(R.id.reward_cash_toast);
        View gold = video.findViewById(R.id.reward_gold_toast);
        // An event with no cash and no gold shows none of the three toasts.
        assertEquals(0, shown(both, cash, gold, new LottieRedMessageEvent(1, 0, 0)));
        assertEquals(1, shown(both, cash, gold, new LottieRedMessageEvent(1, 1.5, 0)));
        assertTrue(visible(cash) && "+1.50元".equals(text(video, R.id.tv_toast_cash2)));
        assertEquals(1, shown(both, cash, gold, new LottieRedMessageEvent(1, 0, 300)));
        assertTrue(visible(gold) && "+300".equals(text(video, R.id.tv_toast_gold2)));
        // When both cash and gold are won, only the combined toast shows; 2.0 yuan is shown as
        // "+2元", without decimals.
        assertEquals(1, shown(both, cash, gold, new LottieRedMessageEvent(1, 2.0, 40000)));
        assertTrue(visible(both) && "+2元".equals(text(video, R.id.tv_toast_cash)) && "+40000".equals(text(video, R.id.tv_toast_gold)));

        // With gold shown as yuan (10000 gold = 1 yuan), cut to two places.
        System.setProperty("backend.gold_to_cash", "true");
        try {
            boolean[] fresh = {false};
            // The listener fires when the app next refreshes its user info, which is when it picks
            // up gold_to_cash from the backend.
            AccountManager.getInstance().addUserInfoListener(hasNewFunc -> fresh[0] = true);
            Steps.until(() -> fresh[0], 5000);
            shown(both, cash, gold, new LottieRedMessageEvent(1, 0, 25999));
            // 25999 gold is 2.5999 yuan, which is cut to 2.59 rather than rounded to 2.60.
            assertEquals("+2.59元", text(video, R.id.tv_toast_gold2));
        } finally {
            System.clearProperty("backend.gold_to_cash");
        }
    }

    /** How many of the three reward toasts the event shows. */
    private static int shown(View both, View cash, View gold, LottieRedMessageEvent event) {
        for (View toast : new View[]{both, cash, gold}) {
            // Hiding all three toasts first means the count below reflects only this event; it is
            // read right after post, with no looper run in between.
            toast.setVisibility(View.INVISIBLE);
        }
        MessageBus.getInstance().post(event);
        return (visible(both) ? 1 : 0) + (visible(cash) ? 1 : 0) + (visible(gold) ? 1 : 0);
    }
}
