/*
 * Runs the app on its own feed (FastPlayVideoFragment) by setting huoshan_flag s0 for the class,
 * clearing it afterwards. openGuide clicks the new user's guide open and waits for it to close,
 * and feed reaches the page's RecyclerView. Withdraw guides are triggered by posting
 * MessageEvent(1) on MessageBus and tapped through Steps.tapOver on the title bar's views. The
 * last test switches the network off, then points backend.url at a closed port, to reach the
 * feed's error view and its retry.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.TitleView;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.liquid.box.message.MessageEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.config.MessageBus;
import app.config.ServerConfig;

/** On the app's own feed (huoshan_flag s0): J16 new user, J17 withdraw guides, the feed's network-error view. */
public class FeedGuideTest extends AppTest {

    @BeforeClass
    public static void ownFeed() {
        System.setProperty("backend.huoshan_flag", "s0");
    }

    @AfterClass
    public static void defaultFeed() {
        System.clearProperty("backend.huoshan_flag");
    }

    /** Opens the new user's guide and lets its animation run to its end. */
    private static Dialog openGuide() {
        Dialog guide = Steps.dialogWith(R.id.iv_open);
        guide.findViewById(R.id.iv_open).performClick();
        // Steps.until waits for the guide to dismiss itself once its animation ends.
        Steps.until(() -> !guide.isShowing());
        return guide;
    }

    private static RecyclerView feed(FastPlayVideoFragment page) {
        return Screens.view(page, R.id.video_answer_recyclerview);
    }

    @Test
    public void newUserGetsTheGuideThenTheFeedAndTheRewardAnimation() {
        FastPlayVideoFragment page = Screens.page(launch(), FastPlayVideoFragment.class);
        // The feed stays empty until the guide is opened.
        assertEquals(0, feed(page).getAdapter().getItemCount());
        assertFalse(openGuide().isShowing());
        // The reward toast on the page shows the new user's cash and gold.
        assertEquals("+1元", Screens.text(page.requireView(), R.id.tv_toast_cash));
        assertEquals("+500", Screens.text(page.requireView(), R.id.tv_toast_gold));
        Steps.until(() -> feed(page).getAdapter().getItemCount() > 0);
        // The first page of the feed holds 10 videos.
        assertEquals(10, feed(page).getAdapter().getItemCount());
    }

    @Test
    public void withdrawGuideLeadsToTheCashTabOrTheGoldWithdrawal() {
        HomeActivity activity = launch();
        TitleView title = Screens.view(Screens.page(activity, FastPlayVideoFragment.class), R.id.title_view_top);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // MessageEvent(1) brings up the withdraw guide; 1600 ms of looper time lets it appear as
        // rl_desc in the decor view.
        MessageBus.getInstance().post(new MessageEvent(1));
        run(1600);
        assertNotNull(decor.findViewById(R.id.rl_desc));
        // Tapping over the title's left view removes the guide and selects the cash tab.
        Steps.tapOver(activity, title.getTitleLeftView());
        assertNull(decor.findViewById(R.id.rl_desc));
        assertTrue(Steps.tabSelected(activity, R.id.tab_cash));

        activity.findViewById(R.id.tab_video).performClick();
        // With dszddsyFlag s1 the guide is checked by the decor's child count instead: exactly one
        // layer is added, and it is gone after the tap.
        ServerConfig.dszddsyFlag = "s1";
        int layers = decor.getChildCount();
        MessageBus.getInstance().post(new MessageEvent(1));
        run(1600);
        assertEquals(layers + 1, decor.getChildCount());
        Steps.tapOver(activity, title.getTitleRightView());
        assertEquals(layers, decor.getChildCount());
        Steps.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // Tapping over the right view starts the gold withdrawal, which ends in the toast text
        // asserted here.
        assertEquals("请先微信登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goldWithdrawalFromTheGuideIsSentWhereTheDecimalSeparatorIsAComma() {
        HomeActivity activity = launch();
        TitleView title = Screens.view(Screens.page(activity, FastPlayVideoFragment.class), R.id.title_view_top);
        ServerConfig.dszddsyFlag = "s1";
        MessageBus.getInstance().post(new MessageEvent(1));
        run(1600);
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator. The finally block restores the
        // previous locale, which every later test depends on.
        Locale.setDefault(Locale.GERMANY);
        try {
            Steps.tapOver(activity, title.getTitleRightView());
            Steps.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("请先微信登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkOrServerTheFeedShowsTheErrorViewAndItsRetryLoadsTheFeed() {
        HomeActivity activity = launch();
        // With the network off, opening the guide leaves the feed showing its error view.
        Screens.network(activity, false);
        openGuide();
        FastPlayVideoFragment page = Screens.page(activity, FastPlayVideoFragment.class);
        View error = Screens.view(page, R.id.network_error_layout);
        // The retry button is taken by position: the second child of the error layout's first
        // child.
        Button retry = (Button) ((ViewGroup) ((ViewGroup) error).getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());

        Screens.network(activity, true);
        String backend = System.getProperty("backend.url");
        // The network is back on but the backend port refuses connections, so a retry must end on
        // the error view again.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        retry.performClick();
        Steps.until(() -> error.getVisibility() == View.VISIBLE);
        System.setProperty("backend.url", backend);
        assertEquals(View.VISIBLE, error.getVisibility());

        retry.performClick();
        // With the real URL restored, the click hides the error view at once, before the feed has
        // loaded.
        assertEquals(View.GONE, error.getVisibility());
        Steps.until(() -> feed(page).getAdapter().getItemCount() > 0);
        assertEquals(10, feed(page).getAdapter().getItemCount());
    }
}
