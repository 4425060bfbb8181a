/*
 * Exercises adapters and custom views on their own, built the way a screen would build them. Rows
 * are written as inline JSON, which json turns into lists, and list mounts an adapter in a
 * RecyclerView on the home activity. row reads a view from a laid-out row. The tests check the
 * luck list's rows by status, countdown and claim, and the question list's recorded answers. They
 * also check both lists on holders reused after scrolling, the header's barrage switch, and
 * TickProgress sizing and drawing. The last checks that VideoControlDialog hides the feed while
 * shown.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.ShareView;
import com.callevex.video.customview.ShowHeaderView;
import com.callevex.video.customview.TickProgress;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.play.adapter.LuckListAdapter;
import com.callevex.video.home.play.adapter.QuestionListAdapter;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.callevex.video.home.play.entity.QuestionnaireEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.AccountManager;
import app.config.SpUtils;
import app.config.VideoControlDialog;

/** J19: parts made for screens not in the first commit, each used as such a screen would. */
public class PartsTest extends AppTest {

    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        // Single quotes become double quotes so JSON can be written inside Java strings; values
        // can therefore hold no apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    private static RecyclerView list(HomeActivity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is added to the activity's content and time is run so it is laid out and its
        // holders are bound before row is called.
        activity.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        run(100);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Returns null from findViewHolderForAdapterPosition for a row that is not laid out, which
        // throws here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void luckListShowsRowsByStatusCountsDownAndClaimsTheReward() throws Exception {
        HomeActivity activity = launch();
        Steps.Events events = new Steps.Events();
        RecyclerView list = list(activity, new LuckListAdapter(activity, json("["
                + "{'day_level':'0','reach_level':'3','middle_desc':'3级可提现','btn_status':0,'toast_desc':'等级不足'},"
                + "{'day_level':'1','reach_level':'1','middle_desc':'1级可提现','btn_status':1},"
                + "{'day_level':'1','reach_level':'2','middle_desc':'限时提现','btn_status':2,'expire_time':5,'tx_type':'tx_small'},"
                + "{'day_level':'1','reach_level':'4','middle_desc':'4级可提现','btn_status':3},"
                + "{'day_level':'1','reach_level':'5','middle_desc':'5级可提现','btn_status':4}]",
                new TypeToken<List<LuckListEntry.DataBean.DayListBean>>() { })));
        // Status 3 shows its label with the line visible, status 4 its own label.
        assertEquals("已超时", ((TextView) row(list, 3, R.id.tv_withdraw)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 3, R.id.view_line).getVisibility());
        assertEquals("已提现", ((TextView) row(list, 4, R.id.tv_withdraw)).getText().toString());
        TextView time = (TextView) row(list, 2, R.id.tv_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.GONE, row(list, 1, R.id.tv_time).getVisibility());
        // Only the status-2 row shows a countdown; from 5 seconds it shows 00:05 or 00:04
        // depending on whether a tick has passed.
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:0[45]"));

        row(list, 0, R.id.tv_withdraw).performClick();
        // A status-0 row only toasts its toast_desc.
        assertEquals("等级不足", ShadowToast.getTextOfLatestToast());
        run(5000); // ClickFilter counts real time: half a second between taps on the same button

        row(list, 1, R.id.tv_withdraw).performClick();
        // Claiming the status-1 row posts a refresh event with code 2 and a person refresh with
        // code 8, and records a lucky withdrawal on the server.
        Steps.until(() -> !events.of(AnswerRefreshMessageEvent.class).isEmpty());
        assertEquals(2, events.of(AnswerRefreshMessageEvent.class).get(0).messageCode);
        assertEquals("lucky", ServerState.post("/new/user/withdraw_records", "{}").getJSONArray("records").getJSONObject(0).getString("type"));
        assertEquals(8, events.of(PersonRefreshMessageEvent.class).get(0).code);
        run(5000);
        // The same row tapped again after its claim gives a toast.
        row(list, 1, R.id.tv_withdraw).performClick();
        Steps.until(() -> "已提现".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已提现", ShadowToast.getTextOfLatestToast());
        run(5000);
        row(list, 2, R.id.tv_withdraw).performClick();
        // The status-2 row with type tx_small switches to the cash tab.
        assertTrue(Steps.tabSelected(activity, R.id.tab_cash));
        events.stop();
    }

    @Test
    public void questionListRecordsTheChosenAnswers() throws Exception {
        HomeActivity activity = launch();
        String questions = "[{'id':1,'question':'年龄','is_many':0,'answer_list':['18岁以下','18岁以上']},"
                + "{'id':2,'question':'爱好','is_many':1,'answer_list':['音乐','电影','游戏']}]";
        TypeToken<List<QuestionnaireEntity>> type = new TypeToken<List<QuestionnaireEntity>>() { };
        // A copy of the questions with every answer_list emptied by the regex; the adapter records
        // chosen answers into it.
        List<QuestionnaireEntity> answers = json(questions.replaceAll("'answer_list':\\[[^\\]]*]", "'answer_list':[]"), type);
        QuestionListAdapter adapter = new QuestionListAdapter(activity, json(questions, type), answers);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnQuestionItemClickListner(clicked::add);
        RecyclerView list = list(activity, adapter);
        assertEquals("1.年龄", ((TextView) row(list, 0, R.id.tv_question_title)).getText().toString());
        assertFalse(adapter.isSelect());

        ((RadioButton) ((RadioGroup) row(list, 0, R.id.check_group)).getChildAt(1)).performClick();
        LinearLayout boxes = (LinearLayout) row(list, 1, R.id.check_box);
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        ((CheckBox) boxes.getChildAt(0)).performClick();
        assertEquals(List.of("18岁以上"), answers.get(0).getAnswer_list());
        assertEquals(List.of("游戏"), answers.get(1).getAnswer_list());
        // The listener gets the row position of each click: one for question 1, three for question
        // 2.
        assertEquals(List.of(0, 1, 1, 1), clicked);
        assertTrue(adapter.isSelect());
    }

    /** Rows scrolled in on used holders: each shows its own countdown, and its own answers that record for it. */
    @Test
    public void rowsScrolledInShowTheirOwnCountdownAndAnswers() throws Exception {
        HomeActivity activity = launch();
        List<String> days = new ArrayList<>();
        List<String> questions = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            // Row p gets expire_time (p+1) hours plus half an hour, so its countdown starts with
            // p+1 hours: row 4 gets 18000 + 1800 seconds and shows 05:30:00. is_many is i % 2, so
            // even positions are multiple-choice.
            days.add("{'day_level':'1','reach_level':'" + i + "','btn_status':2,'expire_time':" + (i * 3600 + 1800) + "}");
            questions.add("{'id':" + i + ",'question':'Q','is_many':" + i % 2 + ",'answer_list':['A" + i + "','B" + i + "']}");
        }
        RecyclerView luck = list(activity, new LuckListAdapter(activity, json(days.toString(),
                new TypeToken<List<LuckListEntry.DataBean.DayListBean>>() { })));
        // Rows bound half a second apart: a timer left on a used holder would show its row's hours.
        run(500);
        scroll(luck);
        run(500);
        for (int p : shown(luck)) {
            // Each row scrolled in shows its own hours in the first two characters.
            assertEquals(String.format("%02d", p + 1), ((TextView) row(luck, p, R.id.tv_time)).getText().toString().substring(0, 2));
        }

        TypeToken<List<QuestionnaireEntity>> type = new TypeToken<List<QuestionnaireEntity>>() { };
        List<QuestionnaireEntity> answers = json(questions.toString().replaceAll("'answer_list':\\[[^\\]]*]", "'answer_list':[]"), type);
        QuestionListAdapter adapter = new QuestionListAdapter(activity, json(questions.toString(), type), answers);
        adapter.setOnQuestionItemClickListner(position -> { });
        RecyclerView list = list(activity, adapter);
        scroll(list);
        // A row at a time, each answered as it comes in, until the answered rows' holders come back.
        for (int step = 0; step < 14; step++) {
            for (int p : shown(list)) {
                if (answers.get(p).getAnswer_list().isEmpty()) {
                    // Even positions are multiple-choice and use the check box layout, odd ones
                    // the radio group.
                    ViewGroup options = (ViewGroup) row(list, p, p % 2 == 0 ? R.id.check_box : R.id.check_group);
                    assertEquals(2, options.getChildCount());
                    options.getChildAt(1).performClick();
                    // Picking the second option records B followed by the row's number for that
                    // row only.
                    assertEquals(List.of("B" + (p + 1)), answers.get(p).getAnswer_list());
                }
            }
            list.scrollBy(0, 200);
        }
    }

    private static void scroll(RecyclerView list) {
        // Forty steps of 100 pixels push the first rows out, so later rows are bound on reused
        // holders.
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 100);
        }
    }

    private static List<Integer> shown(RecyclerView list) {
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        List<Integer> shown = new ArrayList<>();
        // Only fully visible rows are counted, so row can find a bound holder for each.
        for (int p = manager.findFirstCompletelyVisibleItemPosition(); p <= manager.findLastCompletelyVisibleItemPosition(); p++) {
            shown.add(p);
        }
        return shown;
    }

    @Test
    public void headerSwitchesTheBarrageAndShareAndTickViewsShow() throws Exception {
        HomeActivity activity = launch();
        ShowHeaderView header = new ShowHeaderView(activity, null);
        View barrage = header.findViewById(R.id.barrage_view);
        header.findViewById(R.id.checkbox_icon).performClick();
        // Unticking hides the barrage and stores false under key_barrage_status.
        assertEquals(View.GONE, barrage.getVisibility());
        assertFalse(SpUtils.getBoolean("file_user_data", "key_barrage_status", true));
        // Waits between taps, as with the luck list, so the second tap counts.
        run(5000);
        header.findViewById(R.id.checkbox_icon).performClick();
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertTrue(SpUtils.getBoolean("file_user_data", "key_barrage_status", false));

        assertNotNull(new ShareView(activity, null).findViewById(R.id.share_btn_tips));
        TickProgress tick = new TickProgress(activity, null);
        tick.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tick.layout(0, 0, 300, tick.getMeasuredHeight());
        tick.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        // TickProgress measures 20 pixels high when its height is unspecified.
        assertEquals(20, tick.getMeasuredHeight());
    }

    @Test
    public void tickProgressFillsItsShareAndDrawsItsTwoTicks() {
        TickProgress tick = new TickProgress(RuntimeEnvironment.getApplication(), null);
        tick.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tick.layout(0, 0, 300, tick.getMeasuredHeight());
        tick.setProgress(0.5f);
        tick.setTickPositions(List.of(35, 70));
        List<Float> fills = new ArrayList<>();
        List<Float> ticks = new ArrayList<>();
        // A Canvas that records where filled rectangles end and lines start instead of drawing
        // them.
        tick.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                fills.add(rect.right);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                ticks.add(startX);
            }
        });
        // Half progress on a 300-pixel view fills one rectangle to x = 150.
        assertEquals(List.of(150f), fills);
        // Each of the two tick positions gives one line, at x = 90 and x = 210.
        assertEquals(List.of(90f, 210f), ticks);
    }

    @Test
    public void videoControlDialogHidesTheFeedWhileItShows() throws Exception {
        // a user who has watched a video: no new-user guide before the feed
        ServerState.post("/new/game/slide_reward", "{\"playtime\":1}");
        AccountManager.getInstance().refresh();
        // Waits until the account is no longer a new user before launching.
        Steps.until(() -> !AccountManager.getInstance().isNewUser());
        HomeActivity activity = launch();
        // The feed fragment is the one in draw_style1_frame.
        Fragment feed = activity.getSupportFragmentManager().findFragmentById(R.id.draw_style1_frame);
        VideoControlDialog dialog = new VideoControlDialog(activity, R.style.BaseDialog);
        // Shown and dismissed twice, so hiding and showing the feed works each time, not only
        // once.
        for (int i = 0; i < 2; i++) {
            dialog.show();
            assertFalse(feed.getUserVisibleHint());
            dialog.dismiss();
            assertTrue(feed.getUserVisibleHint());
        }
    }
}
