package com.liquid.box;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.callevex.video.home.HomeActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

import app.config.AccountManager;
import app.config.DialogHelper;

/** The video pages' tests: animations run on the looper's clock, on a signed-in user's fresh round. */
public abstract class FeedBase extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Without this every posted frame moves the clock on, so a 30 s ring would fill at once.
        ShadowChoreographer.setPaused(true);
        // A round dialog left open by an earlier test (its activity gone) would block the next one.
        DialogHelper.roundDialog = null;
        freshRound();
    }

    /** The user is signed in, on a fresh round: any round begun is finished and claimed at the backend. */
    protected static void freshRound() throws Exception {
        if (!ServerState.user().getBoolean("logged_in")) {
            ServerState.answer("/new/user/wx_login", "{\"code\":\"wx0001\"}");
        }
        for (int i = ServerState.user().getInt("finished_rounds"); i < 3; i++) {
            ServerState.answer("/new/game/update_red", "{}");
        }
        ServerState.answer("/new/game/show_red_reward", "{}");
        ServerState.answer("/new/game/public_reward", "{\"type\":\"red\",\"is_video\":true}");
    }

    /** Opens the home screen once the start's config (as the class set it) and user have answered; a new user's guide is closed. */
    protected static HomeActivity start(BooleanSupplier configured) {
        Steps.until(() -> configured.getAsBoolean() && !AccountManager.getInstance().getUserId().isEmpty(), 30000);
        // The user as the backend now holds it, through the app's own refresh.
        boolean[] fresh = {false};
        AccountManager.getInstance().addUserInfoListener(hasNewFunc -> fresh[0] = true);
        Steps.until(() -> fresh[0], 5000);
        HomeActivity activity = launch();
        closeGuide();
        return activity;
    }

    /** Closes a new user's guide, if it shows; the feed then loads. */
    protected static void closeGuide() {
        Dialog guide = Steps.dialogWith(R.id.lottie_avatar);
        if (guide != null) {
            guide.dismiss();
            run(2000);
        }
    }

    /** Moves the view's animation on to now, as a drawn frame would (no frames are drawn here). */
    protected static void frame(View view) {
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Counts slides at the backend (as slides elsewhere would) until the app's next slide gets the big reward (pop) or the small one. */
    protected static void nextSlidePops(boolean pop) throws Exception {
        while (!ServerState.post("/new/game/slide_reward", "{\"playtime\":0}").getBoolean("is_pop")) {
            // the backend offers the big reward every fifth video
        }
        for (int i = 0; pop && i < 4; i++) {
            ServerState.answer("/new/game/slide_reward", "{\"playtime\":0}");
        }
    }
}
