/*
 * Shows the profile tab: avatar, nickname and ID, a login/logout button, and entries for customer
 * service, user agreement, privacy policy, account cancellation, about and personalization.
 * onCreateView fills the views, sets the texts by login state and registers as an AccountManager
 * listener, which onDestroyView removes. Login-state changes re-run initLogBtnStatus, while
 * profile updates reload only the avatar.
 */
package com.callevex.video.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.callevex.video.home.me.setting.AboutUsActivity;
import com.callevex.video.home.me.setting.PersonalizedActivity;

import app.config.AccountManager;
import app.config.Analytics;
import app.config.DialogHelper;
import app.config.StatusBarHelper;
import app.config.CustomerServiceHelper;
import app.config.AgreementUrls;
import app.config.ImageLoader;

/**
 * 主界面-我的
 */
public class PersonFragment2 extends BaseFragment implements AccountManager.AccountListener {

    TextView txt_user_id;
    TextView txt_user_nick_name;
    private View rootView;
    ImageView img_user_avatar;
    TextView tv_logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_market, container, false);
        // Order matters here. initView sets the name and the raw ID first, then initLogBtnStatus
        // overwrites them with login-dependent text and the id: prefix, and addListener needs
        // tv_logout to be found already.
        initView();
        initLogBtnStatus();
        addListener();
        return rootView;
    }

    /**
     * Returns early when called before onCreateView, e.g. from setUserVisibleHint, because the
     * views don't exist yet. A logged-in guest keeps the name and ID but is offered 立即登录, as
     * the click handler below opens the login dialog for guests.
     */
    private void initLogBtnStatus() {
        if (tv_logout == null) return;
        if (AccountManager.getInstance().isLoggedIn()) {
            tv_logout.setText(AccountManager.getInstance().isGuest() ? "立即登录" : "退出登录");
            txt_user_nick_name.setText(AccountManager.getInstance().getNickname());
            txt_user_id.setText("id:" + AccountManager.getInstance().getUserId());
        } else {
            txt_user_nick_name.setText("未登录");
            txt_user_id.setText("");
            tv_logout.setText("立即登录");
        }
    }

    private void initView() {
        img_user_avatar = rootView.findViewById(R.id.img_user_avatar);
        tv_logout = rootView.findViewById(R.id.tv_logout);
        txt_user_nick_name = rootView.findViewById(R.id.txt_user_nick_name);
        txt_user_id = rootView.findViewById(R.id.txt_user_id);
        ImageLoader.load(img_user_avatar,AccountManager.getInstance().getAvatarUrl() ,R.drawable.avatar_default);
        txt_user_nick_name.setText(AccountManager.getInstance().getNickname());
        txt_user_id.setText(AccountManager.getInstance().getUserId());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible re-applies the status bar style and the login-dependent texts. If this
        // runs before onCreateView, the null check in initLogBtnStatus makes the text part a
        // no-op.
        if (isVisibleToUser) {
            initImmersionBar();
            initLogBtnStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
    }


    @Override
    public void initImmersionBar() {
        // Styling is applied only while the tab is visible, so onResume of a hidden tab leaves the
        // status bar to the visible page.
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this)
                    .statusBarColor(R.color.color_6154D4)
                    .darkFont(true)
                    .fitsWindow(true)
                    .init();
        }
    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void addMoneyListener() {

    }

    @Override
    public void updateAccountInfo() {
        // Profile updates only reload the avatar; the nickname and ID are rebound through
        // accountStateChange.
        ImageLoader.load(img_user_avatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
    }

    @Override
    public void accountStateChange() {
        initLogBtnStatus();
    }

    @Override
    public void addAnimCash(String type) {

    }

    @Override
    public void addAnimGold(String type) {

    }



    private void addListener() {
        AccountManager.getInstance().addListener(this);
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens customer service through the helper and records a click event with no
                // extra properties.
                CustomerServiceHelper.open(CustomerServiceHelper.SOURCE);
                Analytics.track("b_click_customer_service", null);
            }
        });
        rootView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header works only as a login entry. It opens the login dialog for guests and
                // logged-out users and does nothing for a full account.
                if (AccountManager.getInstance().isGuest() || !AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                }
            }
        });
        rootView.findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three document entries open the same web view with source page p_user, a
                // fixed title and a black title flag; only the URL and the title differ.
                X5WebViewActivity.startWebViewActivity(getActivity(), AgreementUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        rootView.findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AgreementUrls.getPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        rootView.findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AgreementUrls.getAccountCancel(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "账号注销");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        rootView.findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });
        rootView.findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PersonalizedActivity.class));
            }
        });
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full account is logged out and the texts are rebound at once, without waiting
                // for accountStateChange. Guests and logged-out users see the login dialog
                // instead.
                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isGuest()) {
                    AccountManager.getInstance().logout(true);
                    initLogBtnStatus();
                } else {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in addListener, so account callbacks no longer reach this
        // destroyed view.
        AccountManager.getInstance().removeListener(this);
    }


    @Override
    public String getPageId() {
        return "p_user";
    }

}
