/*
 * Holds four tab pages in one container: task, cash and me are added hidden in onCreate, and the
 * video slot stays empty until onConfigAnswered fills it. showTab hides the current page, shows
 * the chosen one and recolours the tab labels; tab clicks, setCurrentItem and the bus event from
 * PageRouter.open all lead there. The activity registers with MessageBus and ServerConfig in
 * onCreate and leaves both in onDestroy.
 */
package com.callevex.video.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.liquid.box.R;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.home.me.PersonFragment;
import com.callevex.video.home.me.PersonFragment2;
import com.callevex.video.home.play.DPVideoFragment;
import com.callevex.video.home.play.FastPlayVideoFragment;
import com.callevex.video.home.task.TaskFragment;

import app.config.AccountManager;
import app.config.EventSubscribe;
import app.config.MessageBus;
import app.config.PageCallback;
import app.config.ServerConfig;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: tabs video, task, cash and me. Each page is added once and shown or hidden; on a
 * switch the page left gets setUserVisibleHint(false) and the page shown true. The video page is
 * chosen by the config's huoshan_flag once the config has answered or failed, and the user is known.
 */
public class HomeActivity extends AppCompatActivity implements PageCallback {
    private static final int TAB_VIDEO = 0;
    private static final int TAB_CASH = 2;

    /**
     * Indexed by tab: 0 video, 1 task, 2 cash, 3 me. Slot 0 stays null until onConfigAnswered.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    /**
     * Is -1 before the first showTab, so the showTab(TAB_VIDEO) call in onCreate isn't taken as a
     * repeat.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabs = new TextView[]{findViewById(R.id.tab_video), findViewById(R.id.tab_task),
                findViewById(R.id.tab_cash), findViewById(R.id.tab_me)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        fragments[1] = new TaskFragment();
        fragments[TAB_CASH] = new PersonFragment();
        fragments[3] = new PersonFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Starts at 1 to skip the still empty video slot.
        for (int i = 1; i < fragments.length; i++) {
            fragments[i].setUserVisibleHint(false);
            transaction.add(R.id.home_container, fragments[i]).hide(fragments[i]);
        }
        transaction.commit();
        // With no video page yet, this only sets current and the tab colours.
        showTab(TAB_VIDEO);
        MessageBus.getInstance().register(this);
        // If the config has already answered, a listener would never fire, so the page is chosen
        // now.
        if (ServerConfig.configAnswered) {
            onConfigAnswered();
        } else {
            ServerConfig.addListener(this);
        }
    }

    @Override
    public void onConfigAnswered() {
        // Removed first so that ServerConfig leads here only once.
        ServerConfig.removeListener(this);
        if (AccountManager.getInstance().getUserId().isEmpty()) {
            // The page reads the user's day-task seconds as its view is made: on a first start, it waits for the user.
            AccountManager.getInstance().addUserInfoListener(new AccountManager.UserInfoListener() {
                @Override
                public void onUserInfoUpdated(boolean hasNewFunc) {
                    onConfigAnswered();
                }
            });
            // The method runs again once user info arrives and then builds the page.
            return;
        }
        // Any huoshan_flag other than "s1", including null, gives the fast-play page.
        final Fragment video = "s1".equals(ServerConfig.huoshanFlag) ? new DPVideoFragment() : new FastPlayVideoFragment();
        fragments[TAB_VIDEO] = video;
        // The page is told whether it shows once it is added and its view exists.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.home_container, video).runOnCommit(new Runnable() {
                    @Override
                    public void run() {
                        // Reads current when the commit runs, so a tab switch made in the meantime
                        // is honoured.
                        video.setUserVisibleHint(current == TAB_VIDEO);
                    }
                });
        if (current != TAB_VIDEO) {
            // Added hidden unless the video tab is open, the same way the other pages are added.
            transaction.hide(fragments[TAB_VIDEO]);
        }
        // Allows state loss because the answer may arrive after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the cash tab.
     */
    public void setCurrentItem() {
        showTab(TAB_CASH);
    }

    private void showTab(int index) {
        // Keeps a repeated tap from sending the visibility hints again.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            // Slot 0 may still be null, and then only the other page changes.
            fragments[current].setUserVisibleHint(false);
            transaction.hide(fragments[current]);
        }
        if (fragments[index] != null) {
            fragments[index].setUserVisibleHint(true);
            transaction.show(fragments[index]);
        }
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the accent colour and the others turn grey.
            tabs[i].setTextColor(Color.parseColor(i == index ? "#6154D4" : "#999999"));
        }
        transaction.commitAllowingStateLoss();
    }

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Code 2 is what PageRouter.open posts. Other codes and other keys are ignored.
        if (event.messageCode == 2) {
            if ("key_answer_page".equals(event.value)) {
                showTab(TAB_VIDEO);
            } else if ("key_my_page".equals(event.value)) {
                showTab(TAB_CASH);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The DP video page gets the back press first, and a true result means it used it.
        if (current == TAB_VIDEO && fragments[TAB_VIDEO] instanceof DPVideoFragment
                && ((DPVideoFragment) fragments[TAB_VIDEO]).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ServerConfig.removeListener(this);
        // After this, deliveries still queued for this activity on the main thread are dropped by
        // MessageBus's registration check.
        MessageBus.getInstance().unregister(this);
    }
}
