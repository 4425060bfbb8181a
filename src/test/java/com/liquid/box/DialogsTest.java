/*
 * Opens DialogHelper's static dialogs directly on a launched HomeActivity and checks each one's
 * text, its buttons' effects and, where the dialog talks to the backend, the result at
 * ServerState. Backend failures are forced by pointing backend.url at a closed loopback port and
 * restoring the real URL in a finally block. Started activities are read back in order through the
 * activity's shadow. Tabs are checked through Steps.tabSelected. The private text helper reads a
 * TextView inside a dialog by id, while Screens.text reads one under a view root.
 */
package com.liquid.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callevex.video.customview.TitleView;
import com.callevex.video.home.HomeActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.config.AccountManager;
import app.config.DialogHelper;
import app.config.ServerConfig;

/** J18: DialogHelper's calls that no screen reaches, each opened and its effect checked. */
public class DialogsTest extends AppTest {

    @Test
    public void privacyConsentLinksOpenTheirPagesAndAreReported() throws Exception {
        // The dialog is built with a null second argument and only shown by the explicit show
        // call.
        HomeActivity activity = launch();
        Dialog consent = DialogHelper.showInfoProtectedDialog(activity, null);
        consent.show();
        TextView text = consent.findViewById(R.id.dialog_description9);
        // The clickable spans of dialog_description9 are taken in text order: the first opens the
        // privacy URL and the second the user agreement URL.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // A post to the report endpoint is itself counted as a report, so this baseline already
        // includes this probe.
        int reports = ServerState.post("/new/report_privacy_policy", "{}").getInt("count");
        links[0].onClick(text);
        assertEquals(ServerConfig.privacyUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(text);
        assertEquals(ServerConfig.userAgreementUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        ServerConfig.reportPrivacyPolicy();
        int[] seen = {0, 0}; // probes made; reports counted without the probes, each probe being one
        // Each probe adds one report, so the loop subtracts the number of probes made so far. For
        // example, with a baseline of 5 and two new reports, a third probe returning 10 gives 10 -
        // 3 = 7 = 5 + 2, which ends the wait.
        Steps.until(() -> (seen[1] = ServerState.post("/new/report_privacy_policy", "{}").optInt("count") - ++seen[0]) == reports + 2);
        assertEquals(reports + 2, seen[1]);
        consent.findViewById(R.id.dialog_ok).performClick();
        assertFalse(consent.isShowing());
    }

    @Test
    public void downloadConfirmDownloadsTheFileShowingItsProgress() throws Exception {
        HomeActivity activity = launch();
        String url = System.getProperty("backend.url") + "/videos/red.mp4";
        File file = new File(activity.getCacheDir(), "red.mp4");
        // The last two arguments are null; the right button (btn_right) starts the download. The 1
        // passed here is expected to appear in ServerConfig.reservedIndex afterwards.
        Dialog dialog = DialogHelper.showDownloadConfirmDialog(activity, url, file.getPath(), 1, "", "", "取消", "下载", 0, null, null);
        TextView ok = dialog.findViewById(R.id.btn_right);
        ok.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_progress).getVisibility());
        assertEquals(activity.getString(R.string.downloading), ok.getText().toString());
        // The dialog closes itself once the download completes; the progress text must then read
        // 100%.
        Steps.until(() -> !dialog.isShowing());
        assertEquals("100%", Screens.text(dialog.getWindow().getDecorView(), R.id.tv_progress));
        assertFalse(dialog.isShowing());
        assertEquals(1, ServerConfig.reservedIndex);
        // The saved file must match, byte for byte, a fresh read of the same URL.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void bigGoldVideoEarnsTheExtractGold() throws Exception {
        HomeActivity activity = launch();
        long gold = AccountManager.getInstance().getGold();
        assertEquals(gold, ServerState.user().getLong("gold_coin"));
        // Both the app's gold and the backend's gold_coin must rise by the 1500 passed in once
        // tv_btn is clicked.
        Dialog dialog = DialogHelper.showBigGoldDialog(activity, 1500, true);
        assertEquals("+1500", Screens.text(dialog.getWindow().getDecorView(), R.id.tv_gold));
        dialog.findViewById(R.id.tv_btn).performClick();
        Steps.until(() -> AccountManager.getInstance().getGold() == gold + 1500);
        assertEquals(gold + 1500, AccountManager.getInstance().getGold());
        assertEquals(gold + 1500, ServerState.user().getLong("gold_coin"));
    }

    @Test
    public void goldVideoWhoseRewardRequestFailsTellsItsCaller() throws Exception {
        HomeActivity activity = launch();
        // The array holds the callback's result; null means the callback has not run yet.
        Boolean[] rewarded = {null};
        DialogHelper.showGoldVideoDialog(activity, "0.1", "200", done -> rewarded[0] = done);
        Dialog dialog = Steps.dialogWith(R.id.tv_gold_yuan);
        String backend = System.getProperty("backend.url");
        // The reward request fails against the closed port, and the callback must receive false
        // rather than never being called.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            dialog.findViewById(R.id.btn_video).performClick();
            Steps.until(() -> rewarded[0] != null);
        } finally {
            System.setProperty("backend.url", backend);
        }
        assertEquals(Boolean.FALSE, rewarded[0]);
    }

    @Test
    public void messageDialogsShowTheirTextAndClose() throws Exception {
        HomeActivity activity = launch();
        // The OK button must open the application-details settings screen and close the dialog.
        Dialog permission = DialogHelper.showPermissionNeverAsk(activity, "需要存储权限");
        permission.show();
        assertEquals("需要存储权限", text(permission, R.id.tv_permisstion_content));
        permission.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(permission.isShowing());
        Dialog tip = DialogHelper.showRequestPermissionTip(activity);
        DialogHelper.dismissPermissionTip();
        assertFalse(tip.isShowing());

        // The dialog_exist view is gone, and the dialog must close by itself within 2100 ms of
        // looper time.
        DialogHelper.showNoticeDialog(activity, "系统维护中", 2);
        Dialog notice = Steps.dialogWith(R.id.tv_notice);
        assertEquals("系统维护中", text(notice, R.id.tv_notice));
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_exist).getVisibility());
        run(2100);
        assertFalse(notice.isShowing());

        DialogHelper.showClockInRuleDialog(activity);
        Dialog rule = Steps.dialogWith(R.id.tv_rule);
        assertEquals(activity.getString(R.string.clock_in_rule), text(rule, R.id.tv_rule));
        rule.findViewById(R.id.tv_close).performClick();
        assertFalse(rule.isShowing());

        Dialog red = DialogHelper.showRedConditionDialog(activity, "满3圈可领", "再转1圈");
        assertEquals("再转1圈", text(red, R.id.tv_info));
        red.findViewById(R.id.tv_btn).performClick();
        assertFalse(red.isShowing());

        // The font markup is rendered, not shown: the toast's text is the plain string without the
        // tag.
        DialogHelper.showCenterToast("提现<font color=#F31D28>0.3</font>元");
        assertEquals("提现0.3元", Screens.centerToast());
    }

    @Test
    public void rewardAndLevelDialogsShowTheirAmountsAndLeadBackToTheVideos() throws Exception {
        HomeActivity activity = launch();
        DialogHelper.showClockInRewardDialog(activity, 3, 0.3);
        Dialog clockIn = Steps.dialogWith(R.id.tv_reward);
        assertEquals("+0.3", text(clockIn, R.id.tv_reward));
        Dialog success = DialogHelper.showWithdrawSuccessDialog(activity, 0.3);
        assertEquals("0.3", text(success, R.id.tv_reward));
        assertEquals(AccountManager.getInstance().getNickname(), text(success, R.id.tv_name));
        Dialog added = DialogHelper.showWithdrawAddRewardDialog(activity, "0.5");
        assertEquals("0.5", text(added, R.id.tv_reward));
        Dialog progress = DialogHelper.showUpLevelProgressDialog(activity, 2, "40");
        assertEquals("2", text(progress, R.id.tv_level));
        assertEquals(40, ((ProgressBar) progress.findViewById(R.id.level_progress)).getProgress());
        Dialog level = DialogHelper.showUpLevelDialog(activity, "1", "2");
        assertEquals("2", text(level, R.id.tv_new));

        success.findViewById(R.id.tv_btn).performClick();
        assertFalse(success.isShowing());
        for (Dialog dialog : new Dialog[]{clockIn, added, progress, level}) {
            // Switching to the cash tab first makes each button's return to the video tab
            // observable.
            activity.findViewById(R.id.tab_cash).performClick();
            dialog.findViewById(R.id.tv_btn).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(Steps.tabSelected(activity, R.id.tab_video));
        }
    }

    @Test
    public void goldWithdrawalAsksForNoMoreThanTheGoldCovers() throws Exception {
        ServerState.answer("/new/user/wx_login", "{\"code\":\"wx0001\"}");
        // Backend gold is raised to at least 20000 so that two withdrawals of 9900 both fit.
        while (ServerState.user().getLong("gold_coin") < 20000) {
            ServerState.post("/new/game/public_reward", "{\"type\":\"task_ss\"}");
        }
        long gold = ServerState.user().getLong("gold_coin");
        HomeActivity activity = launch();
        AccountManager account = AccountManager.getInstance();
        account.refresh();
        Steps.until(() -> account.getGold() == gold);
        // Only the app's gold is set to 9999 while the backend keeps its larger balance. 9999 gold
        // shows as 0.99, and the backend is charged 9900, the whole-cent part.
        account.addGold(9999 - gold);
        DialogHelper.showGoldWithdrawDialog(activity, 0);
        Dialog dialog = Steps.dialogWith(R.id.iv_guide_withdraw);
        assertEquals("0.99", text(dialog, R.id.tv_cash));
        dialog.findViewById(R.id.tv_btn).performClick();
        Steps.until(() -> Steps.dialogWith(R.id.content_2) != null);
        assertEquals("成功提现0.99元", text(Steps.dialogWith(R.id.content_2), R.id.content));
        // The backend balance fell by exactly 9900.
        assertEquals(gold - 9900, ServerState.user().getLong("gold_coin"));
        Steps.until(() -> account.getGold() == gold - 9900);
        account.addGold(9999 - account.getGold());
        ((TitleView) activity.findViewById(R.id.title_view_top)).withdrawGold(0);
        // Waits until the backend balance drops below its level after the first withdrawal, then
        // expects exactly a second 9900 taken.
        Steps.until(() -> ServerState.user().optLong("gold_coin") < gold - 9900);
        assertEquals(gold - 2 * 9900, ServerState.user().getLong("gold_coin"));
    }

    @Test
    public void withdrawSuccessShowsWithoutItsDetails() throws Exception {
        // A null second argument still shows the dialog, and its left button closes it.
        Dialog dialog = DialogHelper.showWithdrawSuccess(launch(), null);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.left).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
