/*
 * Runs the app's own video feed fragment against the test backend and checks playback, the move to
 * the next video, slide rewards, paging, error recovery and ad pages. The feed flag and red-circle
 * time are set as system properties before any test, and start() reads the FastPlayVideoFragment's
 * view under a condition that ServerConfig holds those values. The helpers selected and player
 * read the page that fills the list and the VideoPlayer in a given row. Each test drives time with
 * run and waits with Steps.until. It compares ServerState.user(), the server's copy of the user,
 * with what AccountManager and the screen show.
 */
package com.liquid.box;

import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.play.VideoPlayer;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AccountManager;
import app.config.ServerConfig;

/** The app's own video feed (huoshan_flag s0) and its slide rewards. */
public class FeedTest extends FeedBase {

    /**
     * Runs once before all tests, so the config the app fetches in every test's start() can carry
     * these values.
     */
    @BeforeClass
    public static void settings() {
        System.setProperty("backend.huoshan_flag", "s0");
        System.setProperty("backend.red_circle_time", "600");
    }

    @AfterClass
    public static void restore() {
        // System properties are global to the JVM, so they are cleared after all tests or later
        // test classes would inherit the feed settings.
        System.clearProperty("backend.huoshan_flag");
        System.clearProperty("backend.red_circle_time");
    }

    private static View start() {
        // The condition handed to start only holds once ServerConfig carries the values set in
        // settings(), so the feed is not read under a stale config.
        return page(start(() -> "s0".equals(ServerConfig.huoshanFlag) && ServerConfig.redCircleTime == 600), FastPlayVideoFragment.class).getView();
    }

    private static int selected(RecyclerView list) {
        // Returns the row that fills the screen; LinearLayoutManager gives
        // RecyclerView.NO_POSITION (-1) while no row is fully visible, for example mid-scroll.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private static VideoPlayer player(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // only pass the selected row or one just scrolled to.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_layout);
    }

    @Test
    public void feedLoadsPlaysAndMovesOnWhenAVideoEnds() throws Exception {
        View video = start();
        RecyclerView list = video.findViewById(R.id.video_answer_recyclerview);
        // The first page of the feed holds ten videos and the list starts on the first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(0, selected(list));
        run(2000);
        // Two seconds in, the first video reports a 15000 ms length and has started playing.
        assertEquals(15000, player(list, 0).getDuration());
        assertTrue(player(list, 0).getCurrentPositionWhenPlaying() > 0);

        nextSlidePops(false);
        // Running for the video's full length, on top of the two seconds already run, takes it
        // past its end so the list pages on by itself.
        run(15000);
        assertEquals(1, selected(list));
        run(2000);
        assertTrue(player(list, 1).getCurrentPositionWhenPlaying() > 0);
    }

    @Test
    public void slidingOnPaysTheSmallRewardOrOffersTheBigOne() throws Exception {
        View video = start();
        RecyclerView list = video.findViewById(R.id.video_answer_recyclerview);
        JSONObject before = ServerState.user();
        // The app's cash is read before the slide so the local total can be checked against the
        // server's gain.
        double appCash = AccountManager.getInstance().getCash();
        nextSlidePops(false);
        run(10000);
        list.smoothScrollToPosition(1);
        Steps.until(() -> visible(video.findViewById(R.id.reward_cash_toast)), 3000);
        // The reward is derived from the server's cash before and after the slide, not from any
        // app value.
        double reward = ServerState.user().getDouble("cash") - before.getDouble("cash");
        assertTrue(reward > 0);
        // The toast shows the reward times 10000, rounded, with a plus sign: a reward of 0.0123
        // shows as "+123".
        assertEquals("+" + Math.round(reward * 10000), text(video, R.id.tv_toast_cash2));
        // A tolerance of 1e-6 absorbs rounding in the double sum.
        assertEquals(appCash + reward, AccountManager.getInstance().getCash(), 1e-6);

        nextSlidePops(true);
        list.smoothScrollToPosition(2);
        Steps.until(() -> Steps.dialogWith(R.id.tv_only_cash) != null, 3000);
        Dialog dialog = Steps.dialogWith(R.id.tv_only_cash);
        // The cash offered is read from the dialog's text and later must match exactly what the
        // server pays.
        String bigCash = text(dialog.getWindow().getDecorView(), R.id.tv_cash);
        assertEquals("+100", text(dialog.getWindow().getDecorView(), R.id.tv_gold));
        // Snapshot taken after the offer shows and before the button is clicked, so the difference
        // below is what the button alone pays.
        JSONObject offered = ServerState.user();
        dialog.findViewById(R.id.btn_video).performClick();
        // Up to twenty seconds, since the reward toast only comes after the step the button
        // starts.
        Steps.until(() -> visible(video.findViewById(R.id.reward_toast)), 20000);
        JSONObject paid = ServerState.user();
        // Server cash grows by exactly the dialog's figure and gold by the 100 shown beside it.
        assertEquals(offered.getDouble("cash") + Double.parseDouble(bigCash), paid.getDouble("cash"), 1e-9);
        assertEquals(offered.getLong("gold_coin") + 100, paid.getLong("gold_coin"));
        // The feed's toast repeats the same cash figure, this time followed by the currency sign.
        assertEquals(bigCash + "元", text(video, R.id.tv_toast_cash));
        assertEquals("+100", text(video, R.id.tv_toast_gold));
    }

    /** Near the end the next page loads; signing out down the feed replaces the list, which starts again at its first video. */
    @Test
    public void loadsMoreAtTheEndAndAReplacedListStartsAtItsFirstVideo() {
        View video = start();
        RecyclerView list = video.findViewById(R.id.video_answer_recyclerview);
        // Holds the start and count of the last insert; -1 means no insert has happened yet.
        int[] inserted = {-1, -1};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // Row 8 of ten is near the end, which should fetch the next page.
        list.smoothScrollToPosition(8);
        Steps.until(() -> list.getAdapter().getItemCount() > 10, 5000);
        assertEquals(20, list.getAdapter().getItemCount());
        // The second page arrives as one insert of ten rows appended at position 10, not as a full
        // reload.
        assertArrayEquals(new int[]{10, 10}, inserted);
        list.smoothScrollToPosition(15);
        Steps.until(() -> selected(list) == 15, 5000);

        // Signing out replaces the list; the wait for exactly ten rows tells the new first page
        // from the twenty-row list.
        AccountManager.getInstance().logout(false);
        Steps.until(() -> list.getAdapter().getItemCount() == 10, 5000);
        run(2000);
        // The new list starts at its first video even though the old one stood at row 15.
        assertEquals(0, selected(list));
        assertTrue(player(list, 0).getCurrentPositionWhenPlaying() > 0);
    }

    /** A feed request that fails or that the server refuses stops the spinner; the error view's retry then loads the feed. */
    @Test
    public void aFailedOrRefusedFeedRequestStopsTheSpinnerAndRetryLoads() throws Exception {
        View video = start();
        SwipeRefreshLayout swipe = video.findViewById(R.id.swipeRefresh);
        View error = video.findViewById(R.id.network_error_layout);
        ArrayList<View> retry = new ArrayList<>();
        // The retry button is found by its label inside the error layout; the first match is
        // clicked.
        error.findViewsWithText(retry, "重新加载", View.FIND_VIEWS_WITH_TEXT);
        String backend = System.getProperty("backend.url");
        // A local server that answers every request with code 0 and a message, so the request
        // succeeds at HTTP level but is refused.
        HttpServer refusing = ServerState.answering("{\"code\":0,\"message\":\"busy\"}", new AtomicInteger());
        try {
            // Two failing backends in turn: a path on the real backend, and the refusing server;
            // each goes through the same fail-then-retry steps.
            for (String down : new String[]{backend + "/down", "http://127.0.0.1:" + refusing.getAddress().getPort()}) {
                System.setProperty("backend.url", down);
                // Signing out makes the feed reload against the failing backend.
                AccountManager.getInstance().logout(false);
                run(2000);
                assertTrue(visible(error));
                assertFalse(swipe.isRefreshing());
                // The working backend is restored before the retry, so the retry itself succeeds
                // and hides the error view.
                System.setProperty("backend.url", backend);
                retry.get(0).performClick();
                Steps.until(() -> !swipe.isRefreshing(), 5000);
                assertFalse(visible(error));
            }
        } finally {
            // Runs even if an assertion fails, so later tests get the real backend and the
            // refusing server's port is freed.
            System.setProperty("backend.url", backend);
            refusing.stop(0);
        }
    }

    /** With draw-feed ads on, ad pages stand among the videos; paging past one plays the next video. */
    @Test
    public void drawFeedAdsStandAmongTheVideos() {
        System.setProperty("backend.stream_ad_flag", "s2");
        ServerConfig.requestConfig();
        // The condition requires both the ad flag and the feed flag, since the config is fetched
        // again just above.
        FastPlayVideoFragment feed = page(start(() -> "s2".equals(ServerConfig.streamAdFlag) && "s0".equals(ServerConfig.huoshanFlag)), FastPlayVideoFragment.class);
        View video = feed.getView();
        // Cleared once the feed has started, so later tests' config fetches come without ads.
        System.clearProperty("backend.stream_ad_flag");
        RecyclerView list = video.findViewById(R.id.video_answer_recyclerview);
        Steps.until(() -> list.getAdapter().getItemCount() > 10, 10000);
        int ad = 0;
        // Scans from the top to the first ad row, which must sit between positions 4 and 6.
        while (list.getAdapter().getItemViewType(ad) != VideoItemEntity.SHORT_VIDEO_AD_TYPE) {
            ad++;
        }
        assertTrue(ad >= 4 && ad <= 6);
        list.smoothScrollToPosition(ad);
        int adPage = ad;
        Steps.until(() -> selected(list) == adPage, 5000);
        ArrayList<View> adViews = new ArrayList<>();
        // The ad page carries exactly one view whose text matches "Ad".
        list.findViewHolderForAdapterPosition(ad).itemView.findViewsWithText(adViews, "Ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, adViews.size());

        list.smoothScrollToPosition(ad + 1);
        Steps.until(() -> selected(list) == adPage + 1, 5000);
        run(2000);
        // The page after the ad is a video again and plays once selected.
        assertTrue(player(list, ad + 1).getCurrentPositionWhenPlaying() > 0);

        // The page's view made again, the page kept: its feed loads with its ads once more.
        feed.getParentFragmentManager().beginTransaction().detach(feed).commitNow();
        feed.getParentFragmentManager().beginTransaction().attach(feed).commitNow();
        closeGuide();
        RecyclerView again = feed.requireView().findViewById(R.id.video_answer_recyclerview);
        // The new view gets a fresh list, so the wait is on that list, up to ten seconds, to pass
        // ten rows as after the first load.
        Steps.until(() -> again.getAdapter().getItemCount() > 10, 10000);
        assertTrue(again.getAdapter().getItemCount() > 10);
    }
}
