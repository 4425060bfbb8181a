/*
 * Tests the day task with day_opt_flag s1, driving the app through Robolectric's main looper. The
 * class sets backend system properties before its tests and clears them afterwards. The first two
 * tests wait through FeedBase.start until ServerConfig shows those values, then idle the looper a
 * full minute so the countdown runs out and the red packet dialog appears. Payouts are checked
 * both at the backend's user record (ServerState) and in the app's AccountManager. FeedBase pauses
 * the choreographer, so time moves only through idleFor and run, and card animations only through
 * frame.
 */
package com.liquid.box;

import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.play.VideoPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.config.AccountManager;
import app.config.ServerConfig;

/** The day task (day_opt_flag s1): a red packet after each minute of videos. */
public class DayTaskTest extends FeedBase {

    /**
     * Runs once before the class's tests; each start predicate below requires ServerConfig to hold
     * these same values (dayOptFlag s1, redCircleTime 600) before the home screen opens.
     */
    @BeforeClass
    public static void settings() {
        System.setProperty("backend.day_opt_flag", "s1");
        System.setProperty("backend.red_circle_time", "600");
    }

    /**
     * Clears both properties so that later test classes start from the backend's default config.
     */
    @AfterClass
    public static void restore() {
        System.clearProperty("backend.day_opt_flag");
        System.clearProperty("backend.red_circle_time");
    }

    @Test
    public void aMinuteOfVideosOpensTheDayRedPacket() throws Exception {
        // The predicate also requires huoshan_flag s1, which puts the DPVideoFragment feed on the
        // home screen.
        View video = page(start(() -> "s1".equals(ServerConfig.huoshanFlag) && "s1".equals(ServerConfig.dayOptFlag) && ServerConfig.redCircleTime == 600), DPVideoFragment.class).getView();
        assertTrue(visible(video.findViewById(R.id.rl_day)));
        // The pattern accepts 00:00 through 01:59, so the minute-long countdown passes whether or
        // not it has begun ticking; the text itself is the failure message.
        assertTrue(text(video, R.id.tv_day_time), text(video, R.id.tv_day_time).matches("0[01]:\\d\\d"));
        assertFalse(visible(video.findViewById(R.id.tv_day_dec)));

        // Moving the main looper on 60 s runs the countdown to zero, which swaps the time for the
        // fixed label and shows tv_day_dec.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("可领取", text(video, R.id.tv_day_time));
        assertTrue(visible(video.findViewById(R.id.tv_day_dec)));
        // One more second lets the red packet dialog open, found below by its iv_open button.
        run(1000);
        Dialog dialog = Steps.dialogWith(R.id.iv_open);
        assertNotNull(dialog);
        // Both balances are taken before the click, so the 0.2 checks below measure this packet
        // alone.
        JSONObject before = ServerState.user();
        double appCash = AccountManager.getInstance().getCash();
        dialog.findViewById(R.id.iv_open).performClick();
        View window = dialog.getWindow().getDecorView();
        View card = dialog.findViewById(R.id.iv_bg2);
        // With frames paused, frame applies the card's animation at the current time; calling it
        // before and after run(600) carries the animation from its start to its end.
        frame(card);
        run(600);
        frame(card);
        // The backend pays the packet only once lock_task_finish has been reported.
        Steps.until(() -> visible(dialog.findViewById(R.id.tv_cash)), 3000);
        assertEquals("2000", text(window, R.id.tv_cash));
        // The backend's cash is compared within 1e-9 and the app's within 1e-6; both must rise by
        // exactly 0.2.
        assertEquals(before.getDouble("cash") + 0.2, ServerState.user().getDouble("cash"), 1e-9);
        assertEquals(appCash + 0.2, AccountManager.getInstance().getCash(), 1e-6);

        dialog.findViewById(R.id.iv_continue).performClick();
        run(2000);
        assertFalse(dialog.isShowing());
        // 00:5x shows that a new minute has begun and has ticked for at most a few seconds of the
        // run(2000).
        assertTrue(text(video, R.id.tv_day_time), text(video, R.id.tv_day_time).matches("00:5\\d"));
    }

    /**
     * A packet whose pay request fails must leave the dialog open with its open button usable, and
     * a second try must pay.
     */
    @Test
    public void aDayRedPacketWhoseRequestFailsCanBeOpenedAgain() throws Exception {
        start(() -> "s1".equals(ServerConfig.huoshanFlag) && "s1".equals(ServerConfig.dayOptFlag) && ServerConfig.redCircleTime == 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        run(1000);
        Dialog dialog = Steps.dialogWith(R.id.iv_open);
        View open = dialog.findViewById(R.id.iv_open);
        View card = dialog.findViewById(R.id.iv_bg2);
        String backend = System.getProperty("backend.url");
        // Nothing listens on port 1 of the loopback address, so the pay request fails at once. The
        // finally block restores the URL even when the wait times out.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            open.performClick();
            frame(card);
            run(600);
            frame(card);
            Steps.until(() -> visible(open), 3000);
        } finally {
            System.setProperty("backend.url", backend);
        }
        // The open button came back after the failure, and the clicks below repeat the same
        // animation steps against the real backend.
        assertTrue(visible(open));
        open.performClick();
        frame(card);
        run(600);
        frame(card);
        Steps.until(() -> visible(dialog.findViewById(R.id.tv_cash)), 3000);
        assertEquals("2000", text(dialog.getWindow().getDecorView(), R.id.tv_cash));
    }

    /** The config answers once the home screen is open: the app's own feed is added, plays, and counts the user's day-task seconds. */
    @Test
    public void theAppsOwnFeedCountsTheUsersSecondsWhenTheConfigAnswersAfterTheStart() {
        // Videos longer than the day task, so that one of them plays it through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        // Waiting for configAnswered to turn true again lets any config request already in flight
        // finish before the flag is changed.
        ServerConfig.configAnswered = false;
        Steps.until(() -> ServerConfig.configAnswered);
        // From here the config the app fetches carries huoshan_flag s0, which leads to
        // FastPlayVideoFragment. Resetting configAnswered makes launch open the home screen before
        // that config has answered.
        System.setProperty("backend.huoshan_flag", "s0");
        ServerConfig.configAnswered = false;
        HomeActivity activity = launch();
        ServerConfig.requestConfig();
        // The switch to FastPlayVideoFragment in home_container only happens once the late config
        // answers; the flag is cleared as soon as it has.
        Steps.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof FastPlayVideoFragment);
        System.clearProperty("backend.huoshan_flag");
        FastPlayVideoFragment page = page(activity, FastPlayVideoFragment.class);
        closeGuide();
        assertTrue(page.isVisible());
        // The day countdown has already started on the new page.
        assertTrue(text(page.getView(), R.id.tv_day_time).matches("00:5\\d"));
        RecyclerView list = page.getView().findViewById(R.id.video_answer_recyclerview);
        // A positive playing position on the first item's player shows that the feed is really
        // playing.
        assertTrue(((VideoPlayer) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_layout)).getCurrentPositionWhenPlaying() > 0);

        // As on the default feed, a minute of watching brings the claimable label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("可领取", text(page.getView(), R.id.tv_day_time));
    }
}
