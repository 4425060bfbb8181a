/*
 * Robolectric tests of the task tab and the daily sign-in against the local backend, whose state
 * is also driven directly through ServerState posts. Tests run in name order, and state left by
 * one is seen by the next. Reward flows press the video button and then run 16 seconds of app
 * time, longer than the 15-second media that AppTest sets. The last two tests feed hand-built Gson
 * entities into the sign-in dialog and the task adapter to check labels, colours, progress caps
 * and the claim rule.
 */
package com.liquid.box;

import static com.liquid.box.Screens.dialog;
import static com.liquid.box.Screens.page;
import static com.liquid.box.Screens.text;
import static com.liquid.box.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.play.entity.SignInEntity;
import com.callevex.video.home.task.PassTaskAdapter;
import com.callevex.video.home.task.TaskFragment;
import com.callevex.video.home.task.entity.TaskEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.DialogHelper;

/** The task page and the sign-in. The task page runs first: until the sign-in, its sign-in row is unfinished. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DailyTaskTest extends AppTest {

    /**
     * Looks only at the rows currently laid out as children, and returns null when no such row has
     * the title.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_task_title).equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void dailyTaskRowsLeadToVideosOrTheirReward() throws Exception {
        HomeActivity activity = launch();
        activity.findViewById(R.id.tab_task).performClick();
        run(1000);
        TaskFragment taskPage = page(activity, TaskFragment.class);
        RecyclerView list = view(taskPage, R.id.recycler_task);
        View signRow = row(list, "完成今日签到");
        // Before the sign-in, the row shows 0 of 1, and its button sends the user to the video tab
        // instead of claiming.
        assertEquals("0/1", text(signRow, R.id.tv_progress));
        signRow.findViewById(R.id.ib_task_btn).performClick();
        run(300);
        assertFalse(page(activity, DPVideoFragment.class).isHidden());

        // ten videos watched today finish the video task: its reward dialog, video and reward
        for (int i = 0; i < 10; i++) {
            // Posted straight to the backend, so the app sees the new count only when the tab is
            // opened again below.
            ServerState.post("/new/game/slide_reward", "{\"playtime\":0}");
        }
        // Snapshot of backend cash and gold, compared with the values after the claim.
        JSONObject before = ServerState.user();
        activity.findViewById(R.id.tab_task).performClick();
        run(1000);
        View videoRow = row(list, "观看10个视频");
        assertEquals("10/10", text(videoRow, R.id.tv_progress));
        videoRow.findViewById(R.id.ib_task_btn).performClick();
        Dialog reward = dialog();
        assertEquals("+0.50", text(reward.getWindow().getDecorView(), R.id.tv_cash));
        reward.findViewById(R.id.btn_video).performClick();
        // 16 seconds of app time outlasts the 15-second video, so the video ends and the reward is
        // claimed.
        run(16000);
        assertEquals("+0.50元", text(taskPage.requireView(), R.id.tv_toast_cash));
        assertEquals("+100", text(taskPage.requireView(), R.id.tv_toast_gold));
        JSONObject after = ServerState.user();
        // The backend adds 0.5 cash and 100 gold, and once claimed the task list no longer
        // contains watch_videos.
        assertEquals(before.getDouble("cash") + 0.5, after.getDouble("cash"), 0.001);
        assertEquals(before.getLong("gold_coin") + 100, after.getLong("gold_coin"));
        assertFalse(ServerState.post("/new/task/task_list", "{}").toString().contains("watch_videos"));
    }

    @Test
    public void roundTaskRewardShowsItsCashToTheCent() {
        // a round of the red ring claimed finishes the round task, whose cash is 0.3, a double just under 0.3
        for (int i = 0; i < 3; i++) {
            // Three update_red posts, a show_red_reward and a video public_reward make up the
            // round; the app launches only afterwards, so its first task list already has the
            // round task done.
            ServerState.post("/new/game/update_red", "{}");
        }
        ServerState.post("/new/game/show_red_reward", "{}");
        ServerState.post("/new/game/public_reward", "{\"type\":\"red\",\"is_video\":true}");
        HomeActivity activity = launch();
        activity.findViewById(R.id.tab_task).performClick();
        run(1000);
        TaskFragment taskPage = page(activity, TaskFragment.class);
        row(view(taskPage, R.id.recycler_task), "领取1次转圈红包").findViewById(R.id.ib_task_btn).performClick();
        dialog().findViewById(R.id.btn_video).performClick();
        run(16000);
        // Truncating a double just under 0.3 to two places would give 0.29; the toast must read
        // 0.30.
        assertEquals("+0.30元", text(taskPage.requireView(), R.id.tv_toast_cash));
    }

    @Test
    public void goldVideoButtonWaitTipAndErrorView() throws Exception {
        HomeActivity activity = launch();
        activity.findViewById(R.id.tab_task).performClick();
        run(1000);
        TaskFragment taskPage = page(activity, TaskFragment.class);
        long gold = ServerState.user().getLong("gold_coin");
        view(taskPage, R.id.ib_task_btn).performClick();
        run(16000);
        // The watched video pays 300 gold, shown in the second gold toast and added on the
        // backend.
        assertEquals("+300", text(taskPage.requireView(), R.id.tv_toast_gold2));
        assertEquals(gold + 300, ServerState.user().getLong("gold_coin"));

        // Starts a 60-second cooldown directly. After 1.5 seconds the label shows the remaining
        // wait, and a tap during the cooldown shows that same text as a centred toast instead of a
        // video.
        taskPage.startGoldTimer(60000);
        run(1500);
        String wait = text(taskPage.requireView(), R.id.tv_reward_time);
        assertTrue(wait, wait.endsWith("后恢复"));
        view(taskPage, R.id.ib_task_btn).performClick();
        assertEquals(wait, Screens.centerToast());

        // offline the page shows the error view; back online its tap loads the list again
        Screens.network(activity, false);
        // Leaving and reopening the tab makes it load again while offline.
        activity.findViewById(R.id.tab_video).performClick();
        activity.findViewById(R.id.tab_task).performClick();
        assertEquals(View.VISIBLE, view(taskPage, R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, view(taskPage, R.id.recycler_task).getVisibility());
        Screens.network(activity, true);
        view(taskPage, R.id.layout_net_empty).performClick();
        run(1000);
        assertEquals(View.GONE, view(taskPage, R.id.layout_net_empty).getVisibility());
        assertTrue(((RecyclerView) view(taskPage, R.id.recycler_task)).getChildCount() > 0);
    }

    @Test
    public void signInFromTheVideoPage() throws Exception {
        HomeActivity activity = launch();
        DPVideoFragment videoPage = page(activity, DPVideoFragment.class);
        // The sign-in entry on the video page stays visible until today's sign-in is done.
        View entry = view(videoPage, R.id.rl_signin);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        run(1000);
        Dialog signIn = dialog();
        View today = ((RecyclerView) signIn.findViewById(R.id.rlv_sign)).getChildAt(0);
        assertEquals("今日可领", text(today, R.id.tv_number));
        assertEquals("0.1", text(today, R.id.tv_cash));
        double cash = ServerState.user().getDouble("cash");
        signIn.findViewById(R.id.btn_video).performClick();
        run(16000);
        // After the video the dialog closes, the entry hides, and finish_sign on the clock-in list
        // confirms that the backend recorded the sign-in.
        assertFalse(signIn.isShowing());
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals("+0.10元", text(videoPage.requireView(), R.id.tv_toast_cash2));
        assertEquals(cash + 0.1, ServerState.user().getDouble("cash"), 0.001);
        assertTrue(ServerState.post("/new/clock_in/get_new_list", "{}").getBoolean("finish_sign"));
    }

    @Test
    public void signInRowsByDay() {
        HomeActivity activity = launch();
        // Seven days whose show_tips is the day number; Gson's lenient parsing accepts the
        // unquoted keys.
        SignInEntity.DataBean.SignListBean[] days = new Gson().fromJson(
                "[{show_tips:1},{show_tips:2},{show_tips:3},{show_tips:4},{show_tips:5},{show_tips:6},{show_tips:7}]",
                SignInEntity.DataBean.SignListBean[].class);
        // Day 3 is today: days 1 and 2 get the light green, day 3 the red-orange with its claim
        // label, later days the darker green, and each row's cash is its show_tips.
        Dialog dialog = DialogHelper.showSignInDialog(activity, Arrays.asList(days), 3, null);
        run(100);
        RecyclerView rows = dialog.findViewById(R.id.rlv_sign);
        // The list holds six rows; the seventh day is checked through tv_seven_cash, which is
        // white when today is day 3 and 0xFFF22732 when today is day 7.
        assertEquals(6, rows.getChildCount());
        String[] labels = {"第1天", "第2天", "今日可领", "第4天", "第5天", "第6天"};
        int[] colours = {0xFFB2E6C6, 0xFFB2E6C6, 0xFFEC6E57, 0xFF07B256, 0xFF07B256, 0xFF07B256};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], text(rows.getChildAt(i), R.id.tv_number));
            assertEquals(String.valueOf(i + 1), text(rows.getChildAt(i), R.id.tv_cash));
            assertEquals(colours[i], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_cash)).getCurrentTextColor());
        }
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.tv_seven_cash)).getCurrentTextColor());
        dialog = DialogHelper.showSignInDialog(activity, Arrays.asList(days), 7, null);
        assertEquals(0xFFF22732, ((TextView) dialog.findViewById(R.id.tv_seven_cash)).getCurrentTextColor());
    }

    @Test
    public void taskRowCapsItsProgressAndClaimsOnlyWhenDone() {
        HomeActivity activity = launch();
        // Task a is over its target at 7 of 5, and task b is under it at 2 of 5.
        TaskEntity.DataBean.TaskListBean[] tasks = new Gson().fromJson(
                "[{task_id:a,task_dec:a,current_count:7,task_count:5,reward:'0.5'},{task_id:b,task_dec:b,current_count:2,task_count:5,reward:'0.5'}]",
                TaskEntity.DataBean.TaskListBean[].class);
        List<String> claimed = new ArrayList<>();
        PassTaskAdapter adapter = new PassTaskAdapter(activity, Arrays.asList(tasks));
        adapter.setOnItemClickListener((view, task) -> claimed.add(task.getTask_id()));
        // The page's own list gets the test adapter before the tab is shown, so its rows are laid
        // out from these two tasks.
        RecyclerView list = view(page(activity, TaskFragment.class), R.id.recycler_task);
        list.setAdapter(adapter);
        activity.findViewById(R.id.tab_task).performClick();
        run(100);
        // The text keeps the raw 7/5 while the bar is capped at its max of 5; task b's bar shows
        // 2.
        assertEquals("7/5", text(list.getChildAt(0), R.id.tv_progress));
        ProgressBar over = list.getChildAt(0).findViewById(R.id.task_progress);
        assertEquals(5, over.getProgress());
        assertEquals(5, over.getMax());
        assertEquals(2, ((ProgressBar) list.getChildAt(1).findViewById(R.id.task_progress)).getProgress());

        // Tapping the receive animation of the unfinished task sends the user to the video tab and
        // reports no claim.
        list.getChildAt(1).findViewById(R.id.lottie_receive).performClick();
        run(100);
        assertFalse(page(activity, DPVideoFragment.class).isHidden());
        list.getChildAt(0).findViewById(R.id.lottie_receive).performClick();
        // The claim listener hears only the finished task a, and only once.
        assertEquals(Arrays.asList("a"), claimed);
    }
}
