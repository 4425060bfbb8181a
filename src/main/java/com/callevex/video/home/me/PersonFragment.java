/*
 * Renders the cash-out dashboard for the current account: the avatar and ID header, the cash
 * balance, the amount that can be withdrawn now, level info and a list of level configurations.
 * onCreateView inflates and wires the views, then registers with AccountManager and the message
 * bus. Becoming visible, account changes and a code-0 PersonRefreshMessageEvent all lead into
 * refreshData, which posts to the dashboard endpoint and binds the reply. A successful reply also
 * stores the ratio, level and progress in fields that the withdraw button, the level-progress
 * dialog and the two-step highlight guide read later. No network, a failed request or a malformed
 * reply swaps the content for a tap-to-retry empty layout.
 */
package com.callevex.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.model.HighLight;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.me.cash.LevelItemAdapter;
import com.callevex.video.home.me.cash.NewExtractCashEntity;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;

import app.config.AccountManager;
import app.config.DialogHelper;
import app.config.DensityUtils;
import app.config.MessageBus;
import app.config.EventSubscribe;
import app.config.GuideBuilder;
import app.config.GuideController;
import app.config.GuideListenerConfig;
import app.config.GuideViewCallback;
import app.config.HighLightBuilder;
import app.config.HighLightOptions;
import app.config.AppContextHolder;
import app.config.ImageLoader;
import app.config.Logger;
import app.config.NetworkUtils;
import app.config.SpUtils;
import app.config.StatusBarHelper;
import app.config.WithdrawHelper;
import app.config.PageRouter;
import app.config.HttpCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {
    private static final String TAG = "PersonFragment";

    private View rootView;
    private TextView tvCash;
    private TextView tvWithCash;
    private TextView tvCashing;
    private ImageView userImg;
    private TextView userId;
    private TextView userLevel;
    private TextView tvRecord;
    private ImageView ivSetting;
    private TextView tvLevelPro;
    private RelativeLayout rlWithCash;
    private RelativeLayout rlLevel;
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView tvLevelDesc;
    private double money = 0.0;
    private RecyclerView recyclerLevel;
    private LevelItemAdapter levelItemAdapter;
    private List<NewExtractCashEntity.DataBean.ExtractConfigBean.ExtractCashLevelConfBean> mLevelList;
    /**
     * Share of the balance that can be withdrawn now. It stays 0.01 until a successful refresh
     * replaces it with the server value, and the withdrawable text, the guide text and withDraw()
     * all read it.
     */
    private double current_extract_ratio = 0.01;
    /**
     * Last parsed reply. The first guide's layout callback reads the level from here, so
     * refreshData sets it before newGuide() runs.
     */
    private NewExtractCashEntity newExtractCashEntity;
    /**
     * Controllers for the cash highlight and the follow-up level highlight, kept so that the click
     * handlers can remove them.
     */
    private GuideController new_guide;
    private GuideController new_guide2;
    /**
     * Level and progress string passed to the level-progress dialog. They keep these defaults
     * until the first reply with code 1.
     */
    private int mLevel = 1;
    private String mLevelProgress = "0";
    private ScrollView layout_content;
    private LinearLayout layout_net_empty;
    private TextView txt_cashing_notice;

    private ImageView ivGuideWithDraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        initView();
        addListener();
        // Listeners are registered only after the views exist, because callbacks such as
        // accountStateChange and updateAccountInfo touch them. onDestroyView undoes both
        // registrations.
        MessageBus.getInstance().register(this);
        return rootView;
    }

    private ImageView ivBack;

    private void initView() {
        ivGuideWithDraw = rootView.findViewById(R.id.iv_guide_withdraw);
        layout_content = rootView.findViewById(R.id.layout_content);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        txt_cashing_notice = rootView.findViewById(R.id.txt_cashing_notice);

        tvCash = rootView.findViewById(R.id.tv_cash);
        // The balance uses a bundled font that is loaded from assets each time the view is
        // created.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/new_version_font.TTF");
        tvCash.setTypeface(typeFace);
        tvWithCash = rootView.findViewById(R.id.tv_with_cash);

        tvCashing = rootView.findViewById(R.id.tv_cashing);
        tvCashing.setOnClickListener(this);
        userImg = rootView.findViewById(R.id.user_img);
        userId = rootView.findViewById(R.id.user_id);
        userLevel = rootView.findViewById(R.id.user_level);
        tvRecord = rootView.findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(this);
        ivSetting = rootView.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        tvLevelPro = rootView.findViewById(R.id.tv_level_pro);
        tvLevelPro.setOnClickListener(this);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvLevelDesc = rootView.findViewById(R.id.tv_level_desc);
        rlWithCash = rootView.findViewById(R.id.rl_with_cash);
        rlLevel = rootView.findViewById(R.id.rl_level);


        recyclerLevel = rootView.findViewById(R.id.recycler_level);
        // Vertical scrolling is switched off for the level list, so the list does not scroll on
        // its own within the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerLevel.setLayoutManager(layoutManager);
        // The adapter gets this list instance once. refreshData later clears and refills it in
        // place instead of replacing it.
        mLevelList = new ArrayList<>();
        levelItemAdapter = new LevelItemAdapter(getActivity(), mLevelList);
        recyclerLevel.setAdapter(levelItemAdapter);

        initAccountView();
    }


    /**
     * Shows the pointer image and pulses it from 100% to 115% and back on both axes. The set's 800
     * ms duration applies to each animator, and the infinite repeat counts keep the pulse looping.
     */
    private void addHandGuide() {
        ivGuideWithDraw.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        //一块执行
        animatorSet.play(scaleX).with(scaleY);


        // The pointer is brought to the front so that siblings drawn later do not cover it.
        ivGuideWithDraw.bringToFront();
        animatorSet.start();
    }

    /**
     * Hides the pointer only when it is currently visible. The null check covers calls made before
     * initView.
     */
    private void removeHandGuide() {
        if (ivGuideWithDraw != null && ivGuideWithDraw.getVisibility() == View.VISIBLE) {
            ivGuideWithDraw.clearAnimation();
            ivGuideWithDraw.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles between the content and the error layout. The withdraw button is hidden together
     * with the content, so it can't be pressed while no data is shown.
     */
    private void set404Visibility(boolean is404) {
        if (is404) {
            tvCashing.setVisibility(View.GONE);
            ivGuideWithDraw.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);

            // Tapping the error layout retries both the dashboard request and the account data. If
            // the network is still down, refreshData shows this layout again.
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData("");
                    AccountManager.getInstance().refresh();
                }
            });
        } else {
            tvCashing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header and the balance text size from AccountManager's cached values. A balance
     * above 10000 gets size 24 and anything else gets 36; for example, 12345.67 uses 24 and 99.50
     * uses 36. Only refreshData sets the balance text itself.
     */
    private void initAccountView() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.getCash() > 10000) {
            tvCash.setTextSize(24);
        } else {
            tvCash.setTextSize(36);
        }
        ImageLoader.load(userImg, accountManager.getAvatarUrl(), R.drawable.avatar_default, "#FFFFFF");
        userId.setText("ID:" + accountManager.getUserId());
    }

    private void addListener() {
        AccountManager.getInstance().addListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the dashboard reloads and any round dialog is
        // dismissed. initImmersionBar runs on every change but acts only while the page is
        // visible.
        if (isVisibleToUser) {
            refreshData("");
            DialogHelper.dismissRoundDialog();
        }
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the two registrations made in onCreateView, so account and bus callbacks stop
        // reaching the views of a destroyed layout.
        super.onDestroyView();
        AccountManager.getInstance().removeListener(this);
        MessageBus.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread, so refreshData can update views from here. Only code 0
     * triggers a reload; every other code is ignored.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        switch (event.code) {
            case 0:
                refreshData("");
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            StatusBarHelper.with(this)
                    .fitsWindow(true)
                    .init();
        }
    }

    /**
     * A login, logout or account switch reloads the whole dashboard.
     */
    @Override
    public void accountStateChange() {
        refreshData("");
    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void addMoneyListener() {
        // Money updates and profile updates both only rebind the header and the balance text size.
        initAccountView();
    }

    @Override
    public void updateAccountInfo() {
        initAccountView();
    }


    @Override
    public void addAnimCash(String type) {

    }

    @Override
    public void addAnimGold(String type) {

    }

    /**
     * The request is skipped while the page is hidden, since becoming visible triggers a reload
     * anyway. Without a connection, the error layout appears immediately and nothing is posted.
     */
    private void refreshData(String from) {
        if (!getUserVisibleHint()) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        RetrofitHttpManager
                .post("https://api.example/new/behaviors/new_extract_cash_dashboard")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        String result = (String) object;
                        super.onSuccess(result);
                        Logger.d(TAG, "refreshData onSuccess result=" + result);
                        try {
                            // On every successful response, whatever its code, a cached balance
                            // over 30 sets key_show_title_tip in the file_user_data preferences to
                            // false.
                            if (AccountManager.getInstance().getCash() > 30) {
                                SpUtils.putBoolean("file_user_data", "key_show_title_tip", false);
                            }
                            // The content is shown before parsing. If anything below throws, the
                            // catch switches back to the error layout.
                            set404Visibility(false);
                            JSONObject result_obj = new JSONObject(result);
                            int code = result_obj.optInt("code");
                            // Only code 1 carries dashboard data. Any other code keeps the
                            // previous values and only toasts the server message when that message
                            // is non-empty.
                            if (code == 1) {
                                newExtractCashEntity = GsonUtils.getGson().fromJson(result, NewExtractCashEntity.class);
                                NewExtractCashEntity.DataBean data = newExtractCashEntity.getData();
                                List<NewExtractCashEntity.DataBean.ExtractConfigBean.ExtractCashLevelConfBean> levelConfList = data.getExtract_config().getExtract_cash_level_conf();
                                mLevelList.clear();
                                mLevelList.addAll(levelConfList);
                                levelItemAdapter.notifyDataSetChanged();
                                txt_cashing_notice.setText(Html.fromHtml(data.getNotice()));
                                current_extract_ratio = data.getExtract_config().getCurrent_extract_ratio();
                                tvCash.setText(" " + data.getUser_cash_balance());
                                // Withdrawable amount = balance × ratio, truncated to two decimals
                                // with RoundingMode.DOWN. For example, a balance of 12.345 with
                                // ratio 0.3 gives 3.7035, shown as 3.70. BigDecimal.valueOf goes
                                // through the double's decimal string, so a ratio of 0.01 stays
                                // exactly 0.01 in the product.
                                BigDecimal balance = new BigDecimal(data.getUser_cash_balance());
                                BigDecimal ratio = BigDecimal.valueOf(current_extract_ratio);
                                tvWithCash.setText("" + balance.multiply(ratio).setScale(2, RoundingMode.DOWN));
                                tvLevelDesc.setText(Html.fromHtml(data.getExtract_config().getExtract_level_dec()));
                                userLevel.setText(data.getLevel() + "");
                                // Kept for the level-progress dialog that tv_level_pro opens.
                                mLevel = data.getLevel();
                                mLevelProgress = data.getCurrent_user_process();
                                // The guide is rebuilt after every successful load. It runs last
                                // because its text reads both newExtractCashEntity and
                                // current_extract_ratio.
                                newGuide();
                            } else {
                                String message = result_obj.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or binding, such as a missing field or a
                            // malformed body, ends in the error layout.
                            Logger.d(TAG, "Exception " + e.getMessage());
                            set404Visibility(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Transport and API errors show the same retry layout as a missing
                        // connection.
                        set404Visibility(true);
                        Logger.d(TAG, "refreshData onError e=" + e.getMessage());
                    }
                });
    }


    /**
     * Builds a two-step guide. The first step highlights the withdrawable block with an
     * explanation, and tapping the guide's root replaces it with a highlight of the level block.
     * The screen position of rlWithCash is read once here and captured by both layout callbacks,
     * so both use the layout as it was when newGuide ran.
     */
    private void newGuide() {
        int[] location = new int[2];
        rlWithCash.getLocationOnScreen(location);

        new_guide = GuideBuilder.with(getActivity())
                .setLabel("new_guide1")
                .setAutoDismiss(false)
                .addGuidePage(HighLightBuilder.newInstance()
                        .addHighLight(rlWithCash, HighLight.Shape.ROUND_RECTANGLE, 55, 0, (HighLightOptions) null)
                        .setEverywhereCancelable(true)
                        .setLayoutRes(R.layout.guide_person_cash)
                        .setOnLayoutInflatedListener(new GuideViewCallback() {
                            @Override
                            public void onLayoutInflated(View view, GuideController controller) {
                                TextView tv_desc = view.findViewById(R.id.tv_desc);
                                NewExtractCashEntity.DataBean data = newExtractCashEntity.getData();
                                BigDecimal ratio = BigDecimal.valueOf(current_extract_ratio);
                                BigDecimal percent = ratio.multiply(new BigDecimal(100));
                                // The percent is ratio × 100 truncated by intValue; for example,
                                // 0.015 gives 1.500 and shows 1%. The withdrawable figure here
                                // uses AccountManager's cached cash rather than the balance from
                                // the response, truncated to two decimals as in withDraw().
                                tv_desc.setText("当前等级" + data.getLevel() + "级，提现比例为\n" + percent.intValue() + "%，可提现" + BigDecimal.valueOf(AccountManager.getInstance().getCash()).multiply(BigDecimal.valueOf(current_extract_ratio)).setScale(2, RoundingMode.DOWN) + "元");
                                // The description sits directly below the highlighted block, and
                                // the hand sits 75 dp further down; both are measured from the
                                // captured screen position.
                                tv_desc.setY(location[1] + rlWithCash.getHeight());
                                ImageView iv_hand = view.findViewById(R.id.iv_hand);
                                iv_hand.setY(location[1] + rlWithCash.getHeight() + DensityUtils.dp2px(getActivity(), 75.0f));
                                view.findViewById(R.id.rl_root_guide).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The first guide is removed explicitly before the second
                                        // one is built and shown.
                                        if (new_guide != null) {
                                            new_guide.remove();
                                        }
                                        // This listener config lets a click on the highlighted
                                        // level block remove the second guide.
                                        GuideListenerConfig config = new GuideListenerConfig.Builder().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (new_guide2 != null) {
                                                    new_guide2.remove();
                                                }
                                            }
                                        }).build();


                                        new_guide2 = GuideBuilder.with(getActivity())
                                                .setLabel("new_guide2")
                                                .setAutoDismiss(false)
                                                .addGuidePage(HighLightBuilder.newInstance()
                                                        .addHighLight(rlLevel, HighLight.Shape.ROUND_RECTANGLE, 55, 0, config)
                                                        .setEverywhereCancelable(true)
                                                        .setLayoutRes(R.layout.guide_person_level)
                                                        .setOnLayoutInflatedListener(new GuideViewCallback() {
                                                            @Override
                                                            public void onLayoutInflated(View view, GuideController controller) {
                                                                TextView tv_desc = view.findViewById(R.id.tv_desc);
                                                                // The level description is placed a third of the
                                                                // cash block's height below that block's top.
                                                                tv_desc.setY(location[1] + rlWithCash.getHeight() / 3);
                                                            }
                                                        })
                                                )
                                                .show();
                                    }
                                });
                            }
                        }))
                .show();


    }

    @Override
    public void onClick(View v) {
        // Only tv_cashing depends on account state. The other ids open screens, route to
        // key_answer_page, or show the progress dialog with the last stored level data.
        switch (v.getId()) {
            case R.id.iv_setting:
                getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                break;
            case R.id.iv_back:
                PageRouter.open("key_answer_page");
                break;
            case R.id.tv_record:
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
                break;
            case R.id.tv_level_pro:
                DialogHelper.showUpLevelProgressDialog(getActivity(), mLevel, mLevelProgress);
                break;
            case R.id.tv_cashing:
                // Withdrawal needs a logged-in account that is not a guest. Guests and logged-out
                // users get the login dialog instead.
                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isGuest()) {
                    withDraw();
                } else {
                    DialogHelper.showWxLoginDialog(getActivity(), true);
                }
                break;
        }
    }


    private void withDraw() {
        // The amount comes from AccountManager's cash times the last ratio, truncated to two
        // decimals. Cash 50 with ratio 0.01 gives 0.50 and starts the withdrawal; cash 25 gives
        // 0.25 and only shows the 0.3 minimum notice.
        BigDecimal withdrawAmount = BigDecimal.valueOf(AccountManager.getInstance().getCash()).multiply(BigDecimal.valueOf(current_extract_ratio)).setScale(2, RoundingMode.DOWN);
        if (withdrawAmount.doubleValue() >= 0.3) {
            WithdrawHelper.startWithdraw(getActivity(), withdrawAmount.doubleValue(), "999", "cash", 1);
        } else {
            DialogHelper.showCenterToast("微信官方限制<br>满0.3元可提现");
        }
    }


    @Override
    public String getPageId() {
        // Same page identifier that PersonFragment2 returns.
        return "p_user";
    }
}
