package com.liquid.box;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callevex.video.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AccountManager;
import app.config.DialogHelper;

/** The video pages' tests: animations run on the looper's clock, and the backend can be asked directly. */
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
        if (!serverUser().getBoolean("logged_in")) {
            server("/new/user/wx_login", "{\"code\":\"wx0001\"}");
        }
        for (int i = serverUser().getInt("finished_rounds"); i < 3; i++) {
            server("/new/game/update_red", "{}");
        }
        server("/new/game/show_red_reward", "{}");
        server("/new/game/public_reward", "{\"type\":\"red\",\"is_video\":true}");
    }

    /** Opens the home screen once the start's config (as the class set it) and user have answered; a new user's guide is closed. */
    protected static HomeActivity start(BooleanSupplier configured) {
        for (int i = 0; i < 300 && !(configured.getAsBoolean() && !AccountManager.getInstance().getUserId().isEmpty()); i++) {
            run(100);
        }
        // The user as the backend now holds it, through the app's own refresh.
        boolean[] fresh = {false};
        AccountManager.getInstance().addUserInfoListener(hasNewFunc -> fresh[0] = true);
        runUntil(() -> fresh[0], 5000);
        HomeActivity activity = launch();
        closeGuide();
        return activity;
    }

    /** Closes a new user's guide, if it shows; the feed then loads. */
    protected static void closeGuide() {
        Dialog guide = shownDialog(R.id.lottie_avatar);
        if (guide != null) {
            guide.dismiss();
            run(2000);
        }
    }

    protected static <T extends Fragment> T page(HomeActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs until the condition holds (HTTP answers included), at most the given app time. */
    protected static void runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            run(100);
        }
    }

    /** The latest dialog on screen that holds the view. */
    protected static Dialog shownDialog(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Moves the view's animation on to now, as a drawn frame would (no frames are drawn here). */
    protected static void frame(View view) {
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The backend's answer to a request the app makes, asked directly. */
    protected static JSONObject server(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("backend.url") + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("business_data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static JSONObject serverUser() {
        return server("/new/user/info", "{}").optJSONObject("data");
    }

    /** Counts slides at the backend (as slides elsewhere would) until the app's next slide gets the big reward (pop) or the small one. */
    protected static void nextSlidePops(boolean pop) throws Exception {
        while (!server("/new/game/slide_reward", "{\"playtime\":0}").getJSONObject("data").getBoolean("is_pop")) {
            // the backend offers the big reward every fifth video
        }
        for (int i = 0; pop && i < 4; i++) {
            server("/new/game/slide_reward", "{\"playtime\":0}");
        }
    }
}
