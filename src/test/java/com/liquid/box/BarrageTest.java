/*
 * Robolectric tests of the withdrawal barrage on the video page. A posted withdrawal event adds a
 * line and shows a notice. The checkbox turns the barrage off, clears its lines and stores the
 * choice under key_barrage_status, and a second launch reads that choice back.
 */
package com.liquid.box;

import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static com.liquid.box.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.DPVideoFragment;
import com.liquid.box.message.BarrageMessageEvent;

import org.junit.Test;

import app.config.MessageBus;
import app.config.SpUtils;

public class BarrageTest extends AppTest {

    /** Delivered at once on the main thread; the line is checked before the looper runs its crossing animation. */
    private static void postWithdrawal() {
        MessageBus.getInstance().post(new BarrageMessageEvent(1, "", "小王", 0.3, "cash"));
    }

    @Test
    public void withdrawalShowsALineAndANoticeAndTheSwitchIsStored() {
        DPVideoFragment videoPage = page(launch(), DPVideoFragment.class);
        ViewGroup barrage = view(videoPage, R.id.barrage_view);
        postWithdrawal();
        assertEquals("小王 提现了0.3元", ((TextView) barrage.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, view(videoPage, R.id.rl_with_notice).getVisibility());
        assertEquals("红包提现了0.3元，微信打款已到账", text(videoPage.requireView(), R.id.tv_notice_desc));

        // With the barrage on, a tap turns it off: the stored flag becomes false, the view goes
        // INVISIBLE rather than GONE, and its existing lines are removed.
        view(videoPage, R.id.checkbox_icon).performClick();
        assertFalse(SpUtils.getBoolean("file_user_data", "key_barrage_status", true));
        assertEquals(View.INVISIBLE, barrage.getVisibility());
        assertEquals(0, barrage.getChildCount());
    }

    @Test
    public void barrageSwitchIsKeptAcrossStarts() {
        // Turns the barrage off during the first launch; the stored false must carry into the
        // second launch's page.
        view(page(launch(), DPVideoFragment.class), R.id.checkbox_icon).performClick();
        HomeActivity again = launch();
        DPVideoFragment videoPage = page(again, DPVideoFragment.class);
        ViewGroup barrage = view(videoPage, R.id.barrage_view);
        postWithdrawal();
        // With the stored switch off, the event adds no line.
        assertEquals(0, barrage.getChildCount());

        view(videoPage, R.id.checkbox_icon).performClick();
        // The default passed here is false, so a true result proves that the tap wrote true.
        assertTrue(SpUtils.getBoolean("file_user_data", "key_barrage_status", false));
        postWithdrawal();
        assertEquals(1, barrage.getChildCount());
    }
}
