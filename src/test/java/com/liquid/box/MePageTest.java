/*
 * Checks the me page: its button signs in and out and changes its labels, and its items open web
 * pages and settings screens. KEYS names the config properties whose URLs the items open. The
 * second test sets them before fetching the config, and the @After method clears them and fetches
 * again. Signing in here goes through the login dialog with its check box ticked first.
 */
package com.liquid.box;

import static com.liquid.box.Screens.dialog;
import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static com.liquid.box.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.me.setting.AboutUsActivity;
import com.callevex.video.home.me.setting.PersonalizedActivity;

import org.junit.After;
import org.junit.Test;

import app.config.AccountManager;
import app.config.ServerConfig;

public class MePageTest extends AppTest {
    /**
     * In the same order as the items and titles of mePageOpensServiceAgreementsAndSettings: the
     * entry at each index opens the URL set for the key at that index.
     */
    private static final String[] KEYS = {"help_center_url", "user_agreement", "user_privacy_url", "user_cancel_url"};

    @Test
    public void mePageSignsInAndOutWithItsLabels() throws Exception {
        HomeActivity activity = launch();
        AccountManager.getInstance().logout(true);
        activity.findViewById(R.id.tab_me).performClick();
        run(1000);
        View me = page(activity, PersonFragment2.class).requireView();
        assertEquals("未登录", text(me, R.id.txt_user_nick_name));
        // Signed out, the name and the button show their signed-out labels.
        assertEquals("立即登录", text(me, R.id.tv_logout));

        me.findViewById(R.id.tv_logout).performClick();
        Dialog login = dialog();
        // The check box is ticked first, so the login button signs in directly.
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        run(1000);
        assertEquals("退出登录", text(me, R.id.tv_logout));
        assertTrue(text(me, R.id.txt_user_nick_name).startsWith("微信用户"));
        // The id line shows the user id from the server's copy, prefixed with "id:".
        assertEquals("id:" + ServerState.user().getString("user_id"), text(me, R.id.txt_user_id));

        // The same button, now labelled for sign-out, signs the user out.
        me.findViewById(R.id.tv_logout).performClick();
        run(1000);
        assertEquals("未登录", text(me, R.id.txt_user_nick_name));
        assertEquals("立即登录", text(me, R.id.tv_logout));
        assertFalse(ServerState.user().getBoolean("logged_in"));
    }

    /**
     * Runs after each test: clears the page URLs and fetches the config again, waiting a second,
     * so the next test sees the defaults.
     */
    @After
    public void resetPages() {
        for (String key : KEYS) {
            System.clearProperty("backend." + key);
        }
        ServerConfig.requestConfig();
        run(1000);
    }

    @Test
    public void mePageOpensServiceAgreementsAndSettings() {
        for (String key : KEYS) {
            // Set before the config fetch and the launch, so the me page gets these URLs.
            System.setProperty("backend." + key, "http://h5.example/" + key);
        }
        ServerConfig.requestConfig();
        HomeActivity activity = launch();
        activity.findViewById(R.id.tab_me).performClick();
        run(100);
        PersonFragment2 mePage = page(activity, PersonFragment2.class);
        int[] items = {R.id.btn_personal_kefu, R.id.item_customer_service, R.id.item_customer_rules, R.id.item_unregister_account};
        String[] titles = {"帮助中心", "用户协议", "隐私政策", "账号注销"};
        for (int i = 0; i < items.length; i++) {
            view(mePage, items[i]).performClick();
            // getNextStartedActivity takes the next started intent off the queue, so each click's
            // intent is read before the next click.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals("http://h5.example/" + KEYS[i], page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
        view(mePage, R.id.item_about_us).performClick();
        // About us and personalized open their own activities rather than a web page.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(mePage, R.id.personalized).performClick();
        assertEquals(PersonalizedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
