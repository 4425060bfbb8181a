/*
 * Shows the account's cash and gold totals in a title bar and turns taps on it into withdrawal
 * flows. The amounts come from the AccountManager singleton: refreshAmounts formats them, and the
 * account callbacks call it again as the balance changes. Taps on the left side or the cash tip
 * check login, then either fetch a cash dashboard or switch the home screen's page; taps on the
 * right side or the gold tip fetch a gold dashboard. Each fetch posts over HTTP, parses the JSON
 * reply and opens a dialog with the returned list, or toasts the server's message.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.HomeActivity;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.cash.ExtraGoldEntity;

import app.config.AccountManager;
import app.config.Analytics;
import app.config.AppContextHolder;
import app.config.ClickFilter;
import app.config.DialogHelper;
import app.config.HttpCallback;
import app.config.Logger;
import app.config.MessageBus;
import app.config.NetworkUtils;
import app.config.ServerConfig;
import app.config.SpUtils;
import app.config.WithdrawHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Title bar showing cash and gold. The constructor registers it as an AccountManager listener, and
 * it is removed again on detach and added again on attach.
 */
public class TitleView extends RelativeLayout implements OnClickListener, AccountManager.AccountListener {
    public TextView cashView;
    public TextView goldView;
    public TextView cashTipsView;
    public TextView goldTipsView;
    private String cashAmountText = "0";
    private String goldAmountText = "0";
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Gates only updateAccountInfo; addMoneyListener and direct calls to refreshAmounts refresh
     * regardless.
     */
    private boolean canUpdateCoin = true;

    private RelativeLayout cashTipLayout;
    private RelativeLayout goldTipLayout;
    private HomeActivity homeActivity;
    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private Context context;
    private boolean showTitleTip = false;
    private long lastCashClickTime = 0L;
    private long lastGoldClickTime = 0L;
    /**
     * 300000 ms is five minutes.
     */
    private long tipIntervalMillis = 300000L;


    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray barArray = context.obtainStyledAttributes(attrs, R.styleable.titleStr);
        // Index 0 is the first attribute of the titleStr styleable; if the layout omits it, the
        // default false keeps refreshAmounts from ever showing the cash tip.
        showTitleTip = barArray.getBoolean(0, false);
        barArray.recycle();
        this.context = context;
        // initViews must run first, because refreshAmounts writes to the text views and tip layout
        // it looks up.
        initViews();
        refreshAmounts();
        AccountManager.getInstance().addListener(this);

        // When this ServerConfig flag equals 1 the whole bar is GONE and takes no space; any other
        // value shows it.
        if (ServerConfig.reviewing == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        cashView = findViewById(R.id.tv_cash);
        goldView = findViewById(R.id.tv_gold);

        cashTipLayout = findViewById(R.id.title_tip_cash_view);
        goldTipLayout = findViewById(R.id.title_tip_gold_view);
        cashTipsView = findViewById(R.id.cash_tips_title);
        goldTipsView = findViewById(R.id.gold_tips_title);
        cashTipLayout.setOnClickListener(this);
        goldTipLayout.setOnClickListener(this);

        // homeActivity stays null when the view sits in any other context.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }

        titleLeftLayout = findViewById(R.id.title_left);
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout = findViewById(R.id.title_right);
        titleRightLayout.setOnClickListener(this);
    }

    public void refreshAmounts() {
        AccountManager accountManager = AccountManager.getInstance();
        // Above 10000 the cash is shown in units of ten thousand, so 12345 becomes 1.2345 and
        // prints as 1.23万元; up to 10000 it prints with two decimals, so 35.5 gives 35.50元.
        if (accountManager.getCash() > 10000) {
            cashAmountText = TitleView.formatTenThousand((float) accountManager.getCash()) + "元";
        } else {
            cashAmountText = decimalFormat.format(accountManager.getCash()) + "元";
        }
        cashView.setText(cashAmountText);

        // Gold above 1000 is shown as yuan at 10000 gold per yuan, cut down to two decimals, so
        // 12345 gives 1.2345 and then 1.23元; at 1000 or below the raw count shows, such as 800.
        // Dividing by 10000 always ends in a finite decimal, so divide without a scale cannot
        // throw.
        if (accountManager.getGold() > 1000) {
            BigDecimal gold = new BigDecimal(accountManager.getGold());
            BigDecimal goldPerYuan = new BigDecimal(10000);
            // 保留2位小数，多余位舍去
            BigDecimal div = gold.divide(goldPerYuan);
            BigDecimal ressult = div.setScale(2, BigDecimal.ROUND_DOWN);
            goldView.setText(ressult + "元");
        } else {
            goldView.setText(String.valueOf(accountManager.getGold()));
        }

        // The tip needs all three at once: the attribute set, cash of at least 30, and the stored
        // flag still true, which it is while the key is absent. INVISIBLE hides the tip but keeps
        // its space in the layout.
        if (showTitleTip && accountManager.getCash() >= 30 &&
                SpUtils.getBoolean("file_user_data", "key_show_title_tip", true)) {
            cashTipLayout.setVisibility(VISIBLE);
            cashTipsView.setText("可提现");
        } else {
            cashTipLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 以“万”为单位格式化金额
     */
    public static String formatTenThousand(float money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String _money = decimalFormat.format(money / 10000) + "万";
        return _money;
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void addAnimCash(String number) {
    }

    @Override
    public void addAnimGold(String number) {
    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void addMoneyListener() {
        refreshAmounts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
            case R.id.title_tip_cash_view:
                // The fast-click check is keyed by view id, and a filtered tap returns before the
                // tracking, event or tip change.
                if (ClickFilter.isFastClick(view.getId())) return;
                Analytics.track("b_click_title_with_cash", null);
                // The time stamp and the event post happen before the login check, so they run for
                // logged-out users too.
                lastCashClickTime = System.currentTimeMillis();
                MessageBus.getInstance().post(new PersonRefreshMessageEvent(1, 1));
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(context, true);
                } else {
                    // With the user logged in, the flag value s1 fetches the cash dashboard; any
                    // other value calls setCurrentItem on homeActivity instead.
                    if (ServerConfig.dszsyFlag.equals("s1")) {
                        getRedData();
                    } else {
                        homeActivity.setCurrentItem();
                    }
                }
                // The flag is cleared at 30 or more, where the tip shows.
                if (AccountManager.getInstance().getCash() >= 30) {
                    SpUtils.putBoolean("file_user_data", "key_show_title_tip", false);
                }
                // The tip is hidden on every unfiltered tap whatever the balance; only the stored
                // flag, cleared above, keeps it hidden after the next refresh.
                cashTipLayout.setVisibility(INVISIBLE);
                break;
            case R.id.title_right:
            case R.id.title_tip_gold_view:
                if (ClickFilter.isFastClick(view.getId())) return;
                // 获取数据兑换
                getGoldData();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same cash and stored-flag test as refreshAmounts, but skips the showTitleTip
     * attribute and leaves the tip text as it is.
     */
    public void refreshCashTip() {
        if (AccountManager.getInstance().getCash() >= 30 && SpUtils.getBoolean("file_user_data", "key_show_title_tip", true)) {
            cashTipLayout.setVisibility(VISIBLE);
        } else {
            cashTipLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * location is passed on only to the dialog branch.
     */
    public void withdrawGold(int location) {
        Analytics.track("u_click_title_gold", null);
        Analytics.track("b_click_title_with_gold", null);
        lastGoldClickTime = System.currentTimeMillis();
        MessageBus.getInstance().post(new PersonRefreshMessageEvent(1, 2));
        ServerConfig.reservedToggleS = false;
        goldTipLayout.setVisibility(INVISIBLE);
        Logger.d("isWith", "  " + AccountManager.getInstance().getGold() + "  " + AccountManager.getInstance().getGoldWithdrawLimit());
        // Below the limit, a withdrawal starts directly with gold converted to yuan and cut to two
        // decimals, so it never asks for more than the gold covers. For example, 5678 gives 0.5678
        // and then 0.56. At or above the limit, a dialog is shown instead.
        if (AccountManager.getInstance().getGold() < AccountManager.getInstance().getGoldWithdrawLimit()) {
            WithdrawHelper.startWithdraw(context, new BigDecimal(AccountManager.getInstance().getGold()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue(), "999", "gold_coin", 1);
        } else {
            // 弹窗提现
            DialogHelper.showGoldWithdrawDialog(context, location);
        }
    }

    public RelativeLayout getTitleLeftView() {
        return titleLeftLayout;
    }

    public RelativeLayout getTitleRightView() {
        return titleRightLayout;
    }

    @Override
    public void updateAccountInfo() {
        if (canUpdateCoin)
            refreshAmounts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is reattached takes account callbacks again.
        AccountManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("TitleView", "onDetachedFromWindow");
        // Removing the listener on detach stops the singleton from calling back into a view that
        // is no longer attached.
        AccountManager.getInstance().removeListener(this);
    }


    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    private void getRedData() {
        String url = "https://api.example/new/behaviors/extract_cash_dashboard";
        // Without a network the method returns at once, with no request, message or log.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        RetrofitHttpManager.post(url).execute(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                String result = (String) response;
                handleResult(result);
            }

            @Override
            public void onError(ApiException e) {
                Logger.d("TitleView", "refreshData onError e=" + e.getMessage());
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                Logger.d("TitleView", "refreshData onSuccess result=" + result);
                try {
                    final JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // Only code 1 opens the dialog. Any exception from parsing or from a missing
                    // nested object, such as a null extract_cash throwing NullPointerException, is
                    // caught below and only logged.
                    if (code == 1) {
                        ExtraCashEntity infoBean = GsonUtils.getGson().fromJson(result, ExtraCashEntity.class);
                        if (infoBean != null) {
                            ExtraCashEntity.DataBean dataBean = infoBean.getData();
                            if (dataBean != null) {
                                List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> extract_list = dataBean.getExtract_cash().getExtract_list();
                                DialogHelper.showCashingDialog(TitleView.this.getContext(), extract_list);
                            }
                        }
                    } else {
                        String message = json.optString("message");
                        // Other codes toast the server's message through the application context
                        // from AppContextHolder, and stay silent when that message is empty.
                        if (!TextUtils.isEmpty(message))
                            Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Logger.d("TitleView", "Exception " + e.getMessage());
                }
            }


        });
    }

    /**
     * Follows the same request, parse and error path as getRedData, but reads gold_coin_list
     * directly from data and opens the gold cashing dialog.
     */
    private void getGoldData() {
        String url = "https://api.example/new/behaviors/extract_gold_coin_dashboard";
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        RetrofitHttpManager.post(url).execute(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                String result = (String) response;
                handleResult(result);
            }

            @Override
            public void onError(ApiException e) {
                Logger.d("TitleView", "refreshData onError e=" + e.getMessage());
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                Logger.d("TitleView", "refreshData onSuccess result=" + result);
                try {
                    final JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 1) {
                        ExtraGoldEntity infoBean = GsonUtils.getGson().fromJson(result, ExtraGoldEntity.class);
                        if (infoBean != null) {
                            ExtraGoldEntity.DataBean dataBean = infoBean.getData();
                            if (dataBean != null) {
                                List<ExtraGoldEntity.DataBean.GoldCoinListBean> extract_list = dataBean.getGold_coin_list();
                                DialogHelper.showGoldCashingDialog(TitleView.this.getContext(), extract_list);
                            }
                        }
                    } else {
                        String message = json.optString("message");
                        if (!TextUtils.isEmpty(message))
                            Toast.makeText(AppContextHolder.get(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Logger.d("TitleView", "Exception " + e.getMessage());
                }
            }


        });
    }
}
