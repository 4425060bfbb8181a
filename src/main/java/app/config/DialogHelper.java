/*
 * Builds, configures and shows the app's modal dialogs: rewards, withdrawals, sign-in, login
 * consent, permission prompts, notices and a guided first-run animation. Each one is a
 * VideoControlDialog filled from a layout and, in most methods, stretched to full screen. Click
 * listeners dismiss the dialog, open a page through PageRouter, start a reward video through
 * AdInitializer, or post to a reward endpoint. A response whose JSON "code" is 1 credits
 * AccountManager and posts a LottieRedMessageEvent on MessageBus. Two static fields hold state
 * between calls: roundDialog stops a second round-reward dialog from opening, and permissionDialog
 * keeps the last permission tip so it can be closed later.
 */
package app.config;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.callevex.video.customview.StrokeTextView;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;
import com.callevex.video.home.me.cash.CashingInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.cash.ExtraGoldEntity;
import com.callevex.video.home.me.cash.GoldInfoAdapter;
import com.callevex.video.home.me.withdraw.WithdrawSuccessEntity;
import com.callevex.video.home.play.adapter.SignInAdapter;
import com.callevex.video.home.play.entity.SignInEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一弹框管理类
 */
public class DialogHelper {
    /**
     * Written only by showRequestPermissionTip and read only by dismissPermissionTip. Each new tip
     * replaces the reference, so only the most recent tip can be closed through
     * dismissPermissionTip.
     */
    private static Dialog permissionDialog;

    /**
     * 提示回调
     */
    public interface CancelCallback {
        /**
         * Called by the cancel button of showInfoProtectedDialog. That button does not dismiss the
         * dialog itself, so the implementer decides whether to close it, leave the app or show
         * something else.
         */
        void onCancelClick();
    }

    /**
     * 提示回调
     */
    public interface LeftButtonCallback {
        /**
         * Called by showDownloadConfirmDialog after its left button has already dismissed the
         * dialog, so the dialog is gone by the time this runs.
         */
        void onLeftButtonClick();
    }

    /**
     * 提示回调
     */
    public interface ContinueCallback {
        /**
         * Called by the continue image of showDayRewardDialog just before that dialog dismisses
         * itself.
         */
        void onContinueClick();
    }

    /**
     * 提示回调
     */
    public interface VideoCloseCallback {
        /**
         * @param rewarded true 表示视频奖励领取成功，false 表示未领取视频奖励
         */
        void onVideoFinished(boolean rewarded);
    }

    /**
     * 提示回调
     */
    public interface RewardCallback {
        /**
         * showRoundVideoDialog passes the ad result fields through unchanged from AdInitializer's
         * onVideoResult and sends no reward request itself, so crediting the user is left entirely
         * to the implementer.
         */
        void onRewardSuccess(String bdId, String activityId, String adSource, boolean adClose, boolean isApp);

        /**
         * Called when the video reports no success, or when the only-cash button is tapped on a
         * non-task dialog with isOpenClose false.
         */
        void onRewardFailed();
    }

    /**
     * 提示回调
     */
    public interface SignInCallback {
        /**
         * Called only after the sign endpoint answered with code 1 and the reward has already been
         * added to AccountManager's cash.
         */
        void onSignInSuccess();
    }

    /**
     * Shared by showRoundVideoDialog and dismissRoundDialog. While this instance is showing,
     * showRoundVideoDialog returns early, so at most one round-reward dialog built here is visible
     * at a time.
     */
    public static VideoControlDialog roundDialog;
    public static String taskDialogTag = "taskDialog";
    public static String redPackDialogTag = "redPackDialog";
    public static String guaguaDialogTag = "guaguaDialog";
    public static String successDialogTag = "successDialog";
    public static String failDialogTag = "failDialog";

    /**
     * 动态权限被禁的弹窗
     */
    public static Dialog showPermissionNeverAskDefault(final Context context) {
        // Passing a null description makes showPermissionNeverAsk skip its setText call, so the
        // text from the layout is kept. Like the method it calls, this returns the dialog without
        // showing it.
        return showPermissionNeverAsk(context, null);
    }

    /*
        提现成功
     */
    public static Dialog showWithdrawSuccess(final Context context, WithdrawSuccessEntity mEntity) {
        // The analytics event is sent only when an entity is given. With a null entity the dialog
        // still opens, but with the layout's default texts.
        if (mEntity != null) {
            // Concatenating with an empty string turns the numeric cash value into the text that
            // is both tracked and highlighted below.
            String cash = mEntity.getCash_num() + "";
            Map<String, String> params2 = new HashMap<>();
            params2.put("money", cash);
            Analytics.track("u_show_withdraw_success_dialog", params2);
        }

        // The common full-screen setup: the window's layout params are widened to MATCH_PARENT in
        // both directions and written back with setAttributes, because changing the returned
        // params alone does not resize the window.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        // Gravity TOP anchors the content to the top edge of the full-screen window.
        dialogWindow.setGravity(Gravity.TOP);
        //提现金额部分
        View reward_cash_unit = dialog.findViewById(R.id.tv_reward_cash_unit);
        // The cash unit view is hidden unconditionally, so only the formatted texts below carry
        // the amount.
        reward_cash_unit.setVisibility(View.GONE);
        // These ids come from another library's R class, but findViewById still searches the view
        // tree inflated from get_reward_cash, so they must exist in that layout.
        TextView btnGo = dialog.findViewById(com.kwad.sdk.R.id.right);
        TextView contentTv = dialog.findViewById(com.kwad.sdk.R.id.content);
        if (mEntity != null) {
            String topContent = mEntity.getTitle();
            List<RichTextUtils.SpanItem> topItemList = new ArrayList<>();
            // The title is rebuilt by RichTextUtils with one span item for the cash figure, given
            // 20dp converted to pixels, a red colour and a true bold flag.
            topItemList.add(new RichTextUtils.SpanItem(mEntity.getCash_num() + "", ScreenUtils.dp2px(context, 20), Color.parseColor("#F22732"), true));
            contentTv.setText(RichTextUtils.build(context, topContent, topItemList));

            TextView contentTv2 = dialog.findViewById(R.id.content_2);
            String second = mEntity.getContent();
            // The next-level number is highlighted only when it appears as text inside the
            // content. For example, with next_level 3 and content containing "3" it gets the red
            // 20dp span; otherwise the content is set as plain text.
            if (second.contains(mEntity.getNext_level() + "")) {

                List<RichTextUtils.SpanItem> secondItemList = new ArrayList<>();
                secondItemList.add(new RichTextUtils.SpanItem(mEntity.getNext_level() + "", ScreenUtils.dp2px(context, 20), Color.parseColor("#F22732"), true));
                contentTv2.setText(RichTextUtils.build(context, second, secondItemList));
            } else {
                contentTv2.setText(second);
            }
        }


        // The left view only closes the dialog, while the right button opens the answer page first
        // and then dismisses.
        final View ivBack = dialog.findViewById(com.kwad.sdk.R.id.left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route runs before dismiss, so the new page is opened while the dialog is
                // still attached.
                PageRouter.open("key_answer_page");
                dialog.dismiss();


            }
        });


        dialog.show();
        return dialog;
    }

    /**
     * The dialog is built but not shown, so the caller must call show(). setCancelable(false)
     * means back and outside taps are ignored, and only its two buttons close it.
     */
    public static Dialog showPermissionNeverAsk(final Context context, String permisstionsDesc) {
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);

        TextView tvContent = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btnClose = dialog.findViewById(R.id.btn_close);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);

        // An empty or null description leaves the layout's default explanation in place.
        if (!TextUtils.isEmpty(permisstionsDesc)) {
            tvContent.setText(permisstionsDesc);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App settings are opened before dismissing, so the system screen is launched from
                // a context that is still in the foreground.
                SettingsJumper.openAppSettings(context);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Shows a blocking notice that can't be cancelled or closed with keys. dismissTime is in
     * seconds and selects between an auto-closing notice and one whose button quits the app.
     */
    public static void showNoticeDialog(final Context context, String content, long dismissTime) {
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        // Returning true consumes every key event, including back. Together with
        // setCancelable(false), this leaves only the timer or the button as ways out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        ImageView btn_ok = dialog.findViewById(R.id.dialog_exist);
        TextView tv_notice = dialog.findViewById(R.id.tv_notice);
        tv_notice.setText(content);

        // With a positive dismissTime the button is hidden and a delayed task dismisses the dialog
        // after dismissTime * 1000 ms, for example 3 seconds giving 3000 ms. It dismisses only
        // when the context is an Activity that isn't destroyed, and any exception is swallowed.
        if (dismissTime > 0) {
            btn_ok.setVisibility(View.GONE);
            // The delay is posted on the button view, which stays attached to the dialog's window
            // for the life of the dialog.
            btn_ok.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (context != null) {
                            if (context instanceof Activity) {
                                if (((Activity) context).isDestroyed()) {

                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, dismissTime * 1000);
        } else {
            // With zero or a negative dismissTime the button is shown. Tapping it finishes the
            // Activity if it is still alive and then always terminates the process with
            // System.exit(0), even when the context is not an Activity.
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (context != null) {
                            if (context instanceof Activity) {
                                if (((Activity) context).isDestroyed()) {

                                } else {
                                    ((Activity) context).finish();
                                }
                            }
                        }
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * 显示信息保护对话框
     */
    public static Dialog showInfoProtectedDialog(final Context context, final CancelCallback callback) {
        // Builds the consent dialog without showing it. OK tracks the event and dismisses; cancel
        // tracks the event and hands control to the callback without dismissing.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);

        TextView okButton = dialog.findViewById(R.id.dialog_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ParamsBuilder receives five nulls here, so the event carries no extra fields
                // beyond what that builder adds.
                Analytics.track("b_click_enter", ParamsBuilder.build(null, null, null, null, null));
                dialog.dismiss();
            }
        });

        TextView cancelButton = dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("b_click_cancel", ParamsBuilder.build(null, null, null, null, null));
                if (callback != null) {
                    callback.onCancelClick();
                }
            }
        });

        TextView description9 = dialog.findViewById(R.id.dialog_description9);

        // Five resource strings are assembled further down in the order part1, part3 (privacy
        // link), part2, part5 (agreement link), part4. The variable numbering does not follow the
        // display order.
        SpannableString description9Part1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc9));
        SpannableString description9Part2 = new SpannableString(context.getResources().getString(R.string.and_1));
        SpannableString description9Part3 = new SpannableString(
                context.getResources().getString(R.string.info_protected_agreement_1));
        SpannableString description9Part4 = new SpannableString(context.getResources().getString(R.string.info_protected_desc10));

        // The privacy link first stores the privacy URL in ServerConfig.pendingPrivacyUrlReport,
        // then tracks u_watch_rule with rule_type privacy, then opens it in the X5 web view. The
        // intent gets extras marking the source and asking for a black title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServerConfig.pendingPrivacyUrlReport = AgreementUrls.getPrivacyUrl();

                Map<String, String> params2 = new HashMap<>();
                params2.put("rule_type", "privacy");
                Analytics.track("u_watch_rule", params2);

                Logger.d("jdoe", "close openPop " + AgreementUrls.getPrivacyUrl());
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            // Calling super keeps the default link styling, including the underline, and then
            // overrides the colour to red with fake bold. The login variants below turn the
            // underline off instead.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setFakeBoldText(true);

            }
        };

        // The span covers the whole of part3, from 0 to its length, so every character of the
        // privacy phrase is clickable. EXCLUSIVE_EXCLUSIVE stops the span from growing if text is
        // inserted at either end.
        description9Part3.setSpan(clickableSpan, 0, description9Part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString description9Part5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same flow as the privacy link, but the user-agreement URL is stored in
                // ServerConfig.pendingSecondUrl and rule_type is agreement.
                ServerConfig.pendingSecondUrl = AgreementUrls.getUserAgreementUrl();
                Map<String, String> params2 = new HashMap<>();
                params2.put("rule_type", "agreement");
                Analytics.track("u_watch_rule", params2);

                Logger.d("jdoe", "close openPop " + AgreementUrls.getUserAgreementUrl());
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setFakeBoldText(true);

            }
        };
        description9Part5.setSpan(clickableSpan2, 0, description9Part5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append adds to whatever text the view already holds. Calling this method twice on the
        // same dialog would therefore duplicate the sentence, but each call builds a new dialog.
        description9.append(description9Part1);
        description9.append(description9Part3);
        description9.append(description9Part2);
        description9.append(description9Part5);
        description9.append(description9Part4);

        // LinkMovementMethod is what routes taps on the view to the ClickableSpans. Without it the
        // links render but do nothing.
        description9.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so a long press on the linked text triggers
        // nothing else on this view.
        description9.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Outside taps are ignored, but setCancelable is left at its default, so the back key can
        // still cancel this dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a two-button confirmation that turns into a download progress view when confirmed.
     * Empty start text or description hides its view, an icon resource of 0 or -1 hides the icon,
     * and the optional dismiss listener is attached only when non-null.
     */
    public static Dialog showDownloadConfirmDialog(final Context context, final String url, final String path, final int reservedIndex, String startLabel,
                                                   String desc, String cancelLabel, String okLabel,
                                                   int iconRes, DialogInterface.OnDismissListener listener, final LeftButtonCallback callback) {

        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);

        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView startText = dialog.findViewById(R.id.content_text);
        TextView cancelButton = dialog.findViewById(R.id.btn_left);
        final TextView okButton = dialog.findViewById(R.id.btn_right);
        final RelativeLayout progressContainer = dialog.findViewById(R.id.rl_progress);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress);
        final TextView progressText = dialog.findViewById(R.id.tv_progress);

        if (TextUtils.isEmpty(startLabel)) {
            startText.setVisibility(View.GONE);
        } else {
            startText.setVisibility(View.VISIBLE);
            startText.setText(startLabel);
        }

        cancelButton.setText(cancelLabel);
        okButton.setText(okLabel);

        TextView descTV = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            descTV.setVisibility(View.GONE);
        } else {
            descTV.setVisibility(View.VISIBLE);
            descTV.setText(desc);
        }

        // This icon id comes from another library's R class and is looked up in
        // dialog_show_left_and_right_btn's view tree.
        ImageView iconImageView = dialog.findViewById(cn.jzvd.R.id.icon);

        // Both 0 and -1 mean that no icon is given. Any other value is treated as a drawable
        // resource id.
        if (iconRes == -1 || iconRes == 0) {
            iconImageView.setVisibility(View.GONE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(iconRes);
        }

        if(listener != null){
            dialog.setOnDismissListener(listener);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the callback always sees the dialog already
                // closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });


        // Confirming reveals the progress container, relabels the button as downloading and starts
        // AdManager.download with the url and target path. Progress and completion then update the
        // dialog's views from the DownloadCallback.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressContainer.setVisibility(View.VISIBLE);
                okButton.setText(context.getResources().getString(R.string.downloading));
                AdManager.getInstance().download(url, path, new AdManager.DownloadCallback() {

                    @Override
                    public void onProgress(int read, int total) {
                        progressBar.setMax(total);
                        progressBar.setProgress(read);
                        // The percentage is read divided by total as a float, times 100 and
                        // rounded. For example, 512 of 2048 bytes gives 0.25 × 100 = 25, shown as
                        // "25%". The division is done in float, so a total of 0 does not throw.
                        progressText.setText(Math.round((float) read / total * 100) + "%");
                    }

                    @Override
                    public void onComplete() {
                        okButton.setText(context.getResources().getString(R.string.finish));
                        // Only a reservedIndex of exactly 1 is recorded into ServerConfig when the
                        // download completes; any other value leaves that field untouched.
                        if (reservedIndex == 1) {
                            ServerConfig.reservedIndex = 1;
                        }
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Shows the full-screen WeChat login dialog. It can't be cancelled, and login proceeds only
     * after the consent checkbox has been ticked.
     */
    public static Dialog showWxLoginDialog(Context context, boolean isBack) {
        Analytics.track("login_dialog_show", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // A one-element array lets the anonymous click listeners flip the consent flag, because a
        // local captured by an inner class must be effectively final.
        final boolean[] mIsChecked = {false};
        ImageView check_box = dialog.findViewById(R.id.check_box);
        check_box.setVisibility(View.VISIBLE);
        mIsChecked[0] = false;
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the flag and swaps the checkbox drawable to match, so the
                // drawable always reflects the current state.
                mIsChecked[0] = !mIsChecked[0];
                if (mIsChecked[0]) {
                    check_box.setImageResource(R.drawable.login_check_select);
                } else {
                    check_box.setImageResource(R.drawable.login_check_normal);
                }
            }
        });
        View mWxLoginBtn = dialog.findViewById(R.id.ib_wx_login_btn);
        mWxLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without consent the tap opens showWxLoginCheckDialog, which repeats the
                // agreement links and performs the same login on OK. With consent the login runs
                // right here.
                if (!mIsChecked[0]) {
                    showWxLoginCheckDialog(context, dialog);
                } else {
                    dialog.dismiss();
                    Analytics.track("login_dialog_wx_click", null);
                    Logger.d("WXTest", "dialog show");
                    FileProviderConfig.loginType = "login_weChat";
                    // Builds a WeChat SendAuth request with scope snsapi_userinfo and a state of
                    // "state" plus the current time in milliseconds, then sends it through a fresh
                    // WxApiHolder.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "state" + System.currentTimeMillis();
                    IWXAPI wxApi = new WxApiHolder(context).getApi();
                    boolean flag = wxApi.sendReq(req);
                    // When sendReq reports false, a toast is shown. After 1500 ms every activity
                    // known to AccountManager is finished and the process exits with
                    // System.exit(0).
                    if (!flag) {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<Activity> activityList = AccountManager.getInstance().getActivities();
                                if (activityList != null) {
                                    for (int i = 0; i < activityList.size(); i++) {
                                        activityList.get(i).finish();
                                    }
                                }
                                System.exit(0);
                            }
                        }, 1500);
                    }
                }
            }
        });
        TextView tvUserRules = dialog.findViewById(R.id.tv_user_rules);
        // The agreement sentence with its two links is appended below the login button.
        applyLoginRulesText(context, tvUserRules);

        if (dialog.isShowing() && AccountManager.getInstance().isLoggedIn()) {
        } else {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Second consent prompt shown from the login dialog. Cancel closes only this prompt. OK closes
     * both this prompt and the parent login dialog, then sends the same WeChat auth request with
     * the same failure handling.
     */
    private static void showWxLoginCheckDialog(Context context, Dialog parentDialog) {
        Analytics.track("login_dialog_check_show", null);
        Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_check_dialog);
        TextView title = dialog.findViewById(R.id.tv_title);
        // The title is built as privacy link, conjunction, user-agreement link. Unlike the info
        // dialog, these spans only open the page: they write no ServerConfig field and track no
        // event.
        SpannableString agreeWithPart1 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString description9Part3 = new SpannableString(
                context.getResources().getString(R.string.info_protected_agreement_1));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("jdoe", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            // The underline is switched off while the red colour is kept, so the links differ from
            // the info dialog's bold, underlined style.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setUnderlineText(false);

            }
        };

        description9Part3.setSpan(clickableSpan, 0, description9Part3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString description9Part5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("jdoe", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setUnderlineText(false);
            }
        };
        description9Part5.setSpan(clickableSpan2, 0, description9Part5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(description9Part3);
        title.append(agreeWithPart1);
        title.append(description9Part5);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Only this prompt is dismissed here; the parent login dialog stays up so the checkbox can
        // still be ticked.
        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The parent is dismissed too, so the login dialog does not remain behind the
                // WeChat screen.
                parentDialog.dismiss();
                Analytics.track("login_dialog_wx_click", null);
                Logger.d("WXTest", "dialog show");
                FileProviderConfig.loginType = "login_weChat";
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "state" + System.currentTimeMillis();
                IWXAPI wxApi = new WxApiHolder(context).getApi();
                boolean flag = wxApi.sendReq(req);
                if (!flag) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            List<Activity> activityList = AccountManager.getInstance().getActivities();
                            if (activityList != null) {
                                for (int i = 0; i < activityList.size(); i++) {
                                    activityList.get(i).finish();
                                }
                            }
                            System.exit(0);
                        }
                    }, 1500);
                }
            }
        });
        dialog.show();
    }

    /**
     * Appends the login agreement sentence in the order description, privacy link, conjunction,
     * user-agreement link. It appends to the view's existing text, so it should run once per
     * TextView.
     */
    private static void applyLoginRulesText(Context context, TextView tvUserRules) {
        SpannableString agreeWithPart0 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString agreeWithPart1 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString agreeWithPart2 = new SpannableString(
                context.getResources().getString(R.string.info_protected_agreement_1));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("jdoe", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setUnderlineText(false);

            }
        };

        // The whole privacy phrase is one span, so any tap on it opens the privacy page in the X5
        // web view.
        agreeWithPart2.setSpan(clickableSpan, 0, agreeWithPart2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString agreeWithPart5 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("jdoe", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AgreementUrls.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onCreateIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F22732"));
                ds.setUnderlineText(false);

            }
        };

        agreeWithPart5.setSpan(clickableSpan2, 0, agreeWithPart5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUserRules.append(agreeWithPart0);
        tvUserRules.append(agreeWithPart2);
        tvUserRules.append(agreeWithPart1);
        tvUserRules.append(agreeWithPart5);
        // Without this movement method the two spans would not receive taps.
        tvUserRules.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserRules.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Shows a centred custom toast above the current top activity. Nothing happens when there is
     * no top activity or it is finishing or destroyed. msg is parsed as HTML, and any exception is
     * swallowed, so failures are silent.
     */
    public static void showCenterToast(String msg) {
        try {
            if (ActivityStack.getInstance().getTopActivity() == null)
                return;

            if (ActivityStack.getInstance().getTopActivity().isDestroyed() || ActivityStack.getInstance().getTopActivity().isFinishing())
                return;

            // The Toast uses the application context while its view is inflated with the top
            // activity, so the layout gets the activity's theme.
            Toast toast = new Toast(BaseApplication.getContext());
            View toastRoot = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.center_toast, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.tv_desc);
            tv.setText(Html.fromHtml(msg));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastRoot);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }

    }

    /**
     * 显示金币领取奖励的弹窗
     */
    public static void showGoldVideoDialog(final Context context, String amount, String gold_coin, final VideoCloseCallback callback) {
        // Shows the cash and gold won, with two choices. Watching a reward video requests the game
        // reward and reports true on a code 1 answer; taking cash only closes the dialog and
        // reports false. amount and gold_coin must be numeric strings, and gold_coin must fit in
        // an int when decimal gold mode is on.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        Analytics.track("u_show_gold_video_dialog", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog, true);
        dialog.setContentView(R.layout.dialog_home_gold_video);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The custom font is loaded from assets on every call and applied to the cash, yuan and
        // gold texts.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        TextView tvCash = dialog.findViewById(R.id.tv_cash);
        TextView tvYuan = dialog.findViewById(R.id.tv_yuan);
        TextView tvGold = dialog.findViewById(R.id.tv_gold);
        tvCash.setTypeface(typeface);
        tvYuan.setTypeface(typeface);
        tvGold.setTypeface(typeface);
        // The text shrinks for long gold strings: "12000" has five characters and gets 25sp, while
        // "9999" gets 30sp. The length counts characters, not value.
        if (gold_coin.length() >= 5) {
            tvCash.setTextSize(25);
            tvGold.setTextSize(25);
        } else {
            tvCash.setTextSize(30);
            tvGold.setTextSize(30);
        }
        TextView tvGoldYuan = dialog.findViewById(R.id.tv_gold_yuan);

        // is_gain is true when amount is a whole number, because ceil equals floor only then. For
        // example, "2.00" gives scale 0 and shows "+2", while "1.239" gives scale 2 with
        // ROUND_DOWN and shows "+1.23".
        boolean is_gain = (Math.ceil(Double.parseDouble(amount)) == Math.floor(Double.parseDouble(amount)));

        BigDecimal am = new BigDecimal(amount);
        BigDecimal am1 = am.setScale(is_gain ? 0 : 2, BigDecimal.ROUND_DOWN);
        tvCash.setText("+" + am1);
        // In decimal mode gold is shown divided by 10000. "25000" becomes 2.5 and keeps scale 2
        // because 25000 % 10000 ≠ 0; 2.5 isn't whole, so "0.00" formats it as "+2.50". "30000"
        // becomes 3 with scale 0, is whole, and shows "+3".
        if (AccountManager.getInstance().isGoldDecimalMode()) {
            tvGoldYuan.setVisibility(View.VISIBLE);
            BigDecimal bigDecimal = new BigDecimal(gold_coin);
            // Dividing by 10000 without a MathContext is still exact, because every integer
            // divided by a power of ten has a terminating decimal.
            BigDecimal div = bigDecimal.divide(new BigDecimal(10000));
            double am11 = div.setScale(Integer.parseInt(gold_coin) % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN).doubleValue();
            boolean is_gain1 = (Math.ceil(am11) == Math.floor(am11));
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(am11);
            tvGold.setText("+" + (is_gain1 ? new BigDecimal(am11).setScale(0, BigDecimal.ROUND_DOWN) : result) + "");
        } else {
            tvGoldYuan.setVisibility(View.GONE);
            tvGold.setText("+" + gold_coin);
        }
        // Only the exact string "0" hides the gold row. Any other text, including "00", keeps it
        // visible.
        if (gold_coin.equals("0")) {
            dialog.findViewById(R.id.rl_gold).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.rl_gold).setVisibility(View.VISIBLE);
        }
        dialog.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("b_click_video_reward", null);
                // The reward video is played on the reward slot with the given prompt text.
                // onAdShow tags the analytics event with dialogType gold; load and error events
                // are ignored here.
                AdInitializer.getInstance().showRewardVideo(context, new AdInitializer.AdVideoListener() {


                    @Override
                    public void onAdShow(String s) {
                        Map<String, String> params = new HashMap<>();
                        params.put("dialogType", "gold");
                        Analytics.track("b_show_video", params);
                    }

                    @Override
                    public void onAdLoaded(String s) {

                    }

                    @Override
                    public void onAdError(String s) {

                    }

                    @Override
                    public void onVideoResult(String qId, boolean success, String bdId, String activityId, String adSource, boolean adClose,
                                              boolean isApp) {

                        // On an unsuccessful video the callback gets false before the toast. No
                        // request is sent, and the dialog is still dismissed below.
                        if (!success) {
                            if (callback != null) {
                                callback.onVideoFinished(false);
                            }
                            ToastUtils.show(BaseApplication.getHostContext(),
                                    "", Toast.LENGTH_LONG);
                        } else {
                            // The request body is a map that Gson serialises to JSON. When
                            // ServerConfig.encryptEnabled is set it is passed through AesUtils.b
                            // first, and the result goes out as the business_data form field.
                            HashMap<String, Object> paramsMap = new HashMap<>();

                            paramsMap.put("is_video", true);
                            paramsMap.put("type", "main_ss");
                            paramsMap.put("", bdId);
                            paramsMap.put("", activityId);
                            paramsMap.put("ad_source", adSource);
                            paramsMap.put("ad_close", adClose);
                            paramsMap.put("is_app", isApp);
                            paramsMap.put("bd_did", ActivityUtils.getDeviceId());
                            paramsMap.put("activity_id", "ad_shum");
                            // The activity date and the activity count for that date are both
                            // taken from ActivityUtils for today, so the two values are computed
                            // for the same day.
                            paramsMap.put("activity_date", ActivityUtils.getToday());
                            paramsMap.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));
                            //加密
                            String jsonStr;
                            if (ServerConfig.encryptEnabled) {
                                jsonStr = AesUtils.b(new Gson().toJson(paramsMap));
                            } else {
                                jsonStr = new Gson().toJson(paramsMap);
                            }
                            PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/game/public_reward")
                                    .params("business_data", jsonStr);

                            postRequest.execute(new HttpCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((String) o);
                                }

                                // A code of 1 credits the gold_coin and cash values from data and
                                // reports true. Any other code reports false. A parse failure,
                                // including a missing data object, lands in the catch and also
                                // reports false.
                                public void handleResponse(String s) {
                                    super.onSuccess(s);
                                    Logger.d("round", "getReward=" + s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.optInt("code");
                                        if (code == 1) {
                                            JSONObject data = jsonObject.optJSONObject("data");

                                            long goldCoin = data.optLong("gold_coin");
                                            double cash = data.optDouble("cash");
                                            AccountManager manager = AccountManager.getInstance();
                                            // The remaining-gold counter drops by exactly one for
                                            // each credited reward, independent of the amount
                                            // credited.
                                            manager.setRemainingGold(manager.getRemainingGold() - 1);
                                            manager.addGold(goldCoin);
                                            manager.addCash(cash);
                                            // The event carries type 1 with the credited cash and
                                            // gold, so listeners can animate the same figures that
                                            // were just added.
                                            MessageBus.getInstance().post(new LottieRedMessageEvent(1, cash, goldCoin));
                                            if (callback != null) {
                                                callback.onVideoFinished(true);
                                            }
                                        } else if (callback != null) {
                                            callback.onVideoFinished(false);
                                        }

                                    } catch (Exception e) {
                                        if (callback != null) {
                                            callback.onVideoFinished(false);
                                        }
                                    }
                                }

                                // A transport or API error reports false and changes no balance.
                                @Override
                                public void onError(ApiException e) {
                                    if (callback != null) {
                                        callback.onVideoFinished(false);
                                    }
                                }
                            });

                        }
                        // Dismiss follows both branches, so the dialog closes whatever the video
                        // result was.
                        dialog.dismiss();
                    }
                }, AdInitializer.getRewardSlotId(), null, "看完视频可领奖");
            }
        });
        // Taking cash only closes the dialog and reports false without sending any request.
        dialog.findViewById(R.id.tv_only_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onVideoFinished(false);
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示元宝提现弹窗
     */
    public static void showGoldWithdrawDialog(final Context context, int style) {
        // Shows the current gold and its yuan value. The button withdraws when logged in and opens
        // the login dialog otherwise. A style of 1 starts a looping pulse on the guide image,
        // which each button stops before closing.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        Analytics.track("u_show_gold_with_dialog", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_gold_with);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvGold = dialog.findViewById(R.id.tv_gold);
        TextView tvCash = dialog.findViewById(R.id.tv_cash);

        AccountManager accountManager = AccountManager.getInstance();

        // Gold is shown as "gold=yuan", where yuan is gold divided by 10000 and truncated to two
        // decimals. For example, 123456 gold gives 12.3456, truncated to 12.34, so the text is
        // "123456=12.34".
        tvGold.setText(accountManager.getGold() + "=" + new BigDecimal(accountManager.getGold()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN) + "");
        tvCash.setText(new BigDecimal(accountManager.getGold()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN) + "");

        TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        tvBtn.setText("");
        final ImageView ivGuide = dialog.findViewById(R.id.iv_guide_withdraw);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Being logged out sends the user to the login dialog instead of withdrawing.
                // Either way the dialog is dismissed and the guide animation stopped.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showWxLoginDialog(context, true);
                } else {
                    // The withdrawal amount is the same truncated yuan value as a double, sent
                    // with item id "999" and type "gold_coin".
                    WithdrawHelper.startWithdraw(context,
                            new BigDecimal(accountManager.getGold()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue(), "999", "gold_coin", 0);
                }
                dialog.dismiss();
                hideAnimatedView(ivGuide);
            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideAnimatedView(ivGuide);
            }
        });
        if (style == 1) {
            startScaleAnimation(ivGuide);
        }
        dialog.show();
    }

    /**
     * Pulses the view from scale 1 to 1.15 and back on both axes, 800 ms per cycle, repeating
     * forever. The AnimatorSet is stored as the view's tag so hideAnimatedView can cancel it.
     */
    private static void startScaleAnimation(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        AnimatorSet viewButtonAnimatorSet = new AnimatorSet();
        ObjectAnimator buttonScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator buttonScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.15f, 1f);
        // A repeat count of -1 is ValueAnimator.INFINITE, so each animator loops until it is
        // cancelled.
        buttonScaleX.setRepeatCount(-1);
        buttonScaleY.setRepeatCount(-1);
        viewButtonAnimatorSet.setDuration(800);
        TimeInterpolator timeInterpolator = new DecelerateInterpolator();
        viewButtonAnimatorSet.setInterpolator(timeInterpolator);
        viewButtonAnimatorSet.play(buttonScaleX).with(buttonScaleY);
        // bringToFront draws the guide image above its siblings while it pulses.
        imageView.bringToFront();
        imageView.setTag(viewButtonAnimatorSet);
        viewButtonAnimatorSet.start();
    }

    /**
     * Acts only on a visible view: it cancels the AnimatorSet kept in the tag, clears any view
     * animation and hides the view. Without the cancel, the infinite animators would keep running
     * after the view is gone.
     */
    private static void hideAnimatedView(ImageView imageView) {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            if (imageView.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) imageView.getTag()).cancel();
            }
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示看视频领奖弹窗
     */
    public static void showRoundVideoDialog(final Context context, final String type, boolean isOpenClose, String cash,
                                            long gold_coin, double amount, String text, final RewardCallback callback) {
        // The sound plays before the guard, so it is heard even when an existing round dialog
        // makes this call return early.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        // A round dialog that is already showing blocks a new one. A dismissed instance is simply
        // replaced.
        if (roundDialog != null && roundDialog.isShowing()) {
            return;
        }
        roundDialog = new VideoControlDialog(context, R.style.BaseDialog, true);

        roundDialog.setContentView(R.layout.dialog_home_round_video);
        WindowManager.LayoutParams lp2 = roundDialog.getWindow().getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        roundDialog.setCanceledOnTouchOutside(false);
        roundDialog.setCancelable(false);
        // The background behind the dialog is dimmed to 80% black.
        roundDialog.getWindow().setDimAmount(0.8f);
        ImageView iv_bg = roundDialog.findViewById(R.id.iv_bg);
        TextView iv_bg_tv = roundDialog.findViewById(R.id.tv_bg);
        // type picks the analytics event and header. "round" and "scroll" set their own
        // backgrounds. "scroll_up" hides the image and shows the given text in the custom font
        // instead. Any other value, including "task", falls into the task branch.
        if (type.equals("round")) {
            Analytics.track("u_show_round_reward_dialog", null);
            iv_bg.setBackgroundResource(R.drawable.dialog_round_title_tv_bg);
        } else if (type.equals("scroll")) {
            Analytics.track("u_show_scroll_reward_dialog", null);
            iv_bg.setBackgroundResource(R.drawable.dialog_scroll_title_tv_bg);
        } else if (type.equals("scroll_up")) {
            Analytics.track("u_show_scroll_reward_dialog", null);
            iv_bg.setVisibility(View.GONE);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
            iv_bg_tv.setTypeface(typeface);
            iv_bg_tv.setText(text);
            iv_bg_tv.setVisibility(View.VISIBLE);
        } else {
            Analytics.track("u_show_task_reward_dialog", null);
            iv_bg.setBackgroundResource(R.drawable.dialog_task_title_tv_bg);
        }

        // A gold_coin of 0 hides the gold row entirely.
        if (gold_coin == 0) {
            roundDialog.findViewById(R.id.rl_gold).setVisibility(View.GONE);
        } else {
            roundDialog.findViewById(R.id.rl_gold).setVisibility(View.VISIBLE);
        }
        TextView tvGoldYuan = roundDialog.findViewById(R.id.tv_gold_yuan);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        final TextView tvCash = roundDialog.findViewById(R.id.tv_cash);
        final TextView tvYuan = roundDialog.findViewById(R.id.tv_yuan);
        final TextView tvGold = roundDialog.findViewById(R.id.tv_gold);
        tvCash.setTypeface(typeface);
        tvYuan.setTypeface(typeface);
        tvGold.setTypeface(typeface);

        final TextView tv_only_cash = roundDialog.findViewById(R.id.tv_only_cash);
        final RelativeLayout btn_video = roundDialog.findViewById(R.id.btn_video);
        // Text size depends on amount, not on gold: above 10000 both figures use 25sp, otherwise
        // 30sp.
        if (amount > 10000) {
            tvCash.setTextSize(25);
            tvGold.setTextSize(25);
        } else {
            tvCash.setTextSize(30);
            tvGold.setTextSize(30);
        }
        // Same cash formatting as the gold video dialog: whole values lose their decimals, and
        // others are truncated to two places with ROUND_DOWN.
        boolean is_gain = (Math.ceil(Double.parseDouble(cash)) == Math.floor(Double.parseDouble(cash)));

        BigDecimal am = new BigDecimal(cash);
        BigDecimal am1 = am.setScale(is_gain ? 0 : 2, BigDecimal.ROUND_DOWN);
        tvCash.setText("+" + am1);
        if (AccountManager.getInstance().isGoldDecimalMode()) {
            tvGoldYuan.setVisibility(View.VISIBLE);
            BigDecimal bigDecimal = new BigDecimal(gold_coin);
            BigDecimal div = bigDecimal.divide(new BigDecimal(10000));
            // gold_coin is a long here, so the modulo applies to it directly. For example, 15000
            // becomes 1.5 with scale 2 and is shown as "+1.50", while 20000 becomes "+2".
            double am11 = div.setScale(gold_coin % 10000 == 0 ? 0 : 2, BigDecimal.ROUND_DOWN).doubleValue();
            boolean is_gain1 = (Math.ceil(am11) == Math.floor(am11));
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(am11);
            tvGold.setText("+" + (is_gain1 ? new BigDecimal(am11).setScale(0, BigDecimal.ROUND_DOWN) : result) + "");
        } else {
            tvGoldYuan.setVisibility(View.GONE);
            tvGold.setText("+" + gold_coin);
        }
        // Task dialogs get an empty only-cash label. Every other type shows amount with two
        // decimals, so 0.3 becomes "0.30".
        if (type.equals("task")) {
            tv_only_cash.setText("");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(amount);
            tv_only_cash.setText("" + result + "");
        }
        // The full-reward button tracks by type, starts the reward video and dismisses right after
        // the showRewardVideo call. The dismissal does not wait for the video result.
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("round")) {
                    Analytics.track("b_click_round_reward_all", null);
                } else if (type.equals("scroll") || type.equals("scroll_up")) {
                    Analytics.track("b_click_scroll_reward_all", null);
                } else {
                    Analytics.track("b_click_task_reward_all", null);
                }
                AdInitializer.getInstance().showRewardVideo(context, new AdInitializer.AdVideoListener() {


                    @Override
                    public void onAdShow(String s) {

                        Map<String, String> params = new HashMap<>();
                        params.put("dialogType", type);
                        Analytics.track("b_show_video", params);
                    }

                    @Override
                    public void onAdLoaded(String s) {

                    }

                    @Override
                    public void onAdError(String s) {

                    }

                    @Override
                    public void onVideoResult(String qId, boolean success, String bdId, String activityId, String adSource, boolean adClose,
                                              boolean isApp) {

                        // Results are forwarded as they are: failure shows a toast and calls
                        // onRewardFailed, and success tracks completion and passes the ad fields
                        // to onRewardSuccess. No request is made here.
                        if (!success) {
                            ToastUtils.show(BaseApplication.getHostContext(),
                                    "", Toast.LENGTH_LONG);
                            if (callback != null) {
                                callback.onRewardFailed();
                            }
                        } else {
                            Analytics.track("b_dialog_ad_complete", null);
                            if (callback != null) {
                                callback.onRewardSuccess(bdId, activityId, adSource, adClose, isApp);
                            }
                        }
                    }
                }, AdInitializer.getRewardSlotId(), null, "看完视频可领奖");
                roundDialog.dismiss();
            }
        });
        // A one-element array so the click listener can replace the prompt passed to showVideo.
        // Scroll types switch it to their own text before the video starts.
        final String[] btn_text = {"看完视频可领奖"};
        tv_only_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For task dialogs the only-cash button just closes the dialog, with no video and
                // no callback.
                if (type.equals("task")) {
                    Analytics.track("b_click_task_only_cash", null);
                    roundDialog.dismiss();
                    return;
                } else if (type.equals("round")) {
                    Analytics.track("b_click_round_only_cash", null);
                } else if (type.equals("scroll") || type.equals("scroll_up")) {
                    btn_text[0] = "看完视频领取大红包";
                    Analytics.track("b_click_scroll_only_cash", null);
                }
                // With isOpenClose the only-cash path plays a plain video on the only slot and
                // forwards its result. Without it, onRewardFailed is called at once. In both cases
                // the dialog is dismissed.
                if (isOpenClose) {
                    AdInitializer.getInstance().showVideo(context, new AdInitializer.AdVideoListener() {


                        @Override
                        public void onAdShow(String s) {
                            Map<String, String> params = new HashMap<>();
                            params.put("dialogType", type);
                            Analytics.track("b_show_video", params);
                        }

                        @Override
                        public void onAdLoaded(String s) {

                        }

                        @Override
                        public void onAdError(String s) {

                        }

                        @Override
                        public void onVideoResult(String qId, boolean success, String bdId, String activityId, String adSource, boolean adClose,
                                                  boolean isApp) {

                            if (!success) {
                                ToastUtils.show(BaseApplication.getHostContext(),
                                        "", Toast.LENGTH_LONG);
                                if (callback != null) {
                                    callback.onRewardFailed();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onRewardSuccess(bdId, activityId, adSource, adClose, isApp);
                                }
                            }
                        }
                    }, AdInitializer.getOnlySlotId(), null, btn_text[0]);
                } else {
                    if (callback != null) {
                        callback.onRewardFailed();
                    }
                }
                roundDialog.dismiss();
            }
        });
        roundDialog.show();
    }

    /**
     * Lets other screens close the shared round dialog. It does nothing when none exists or it is
     * already hidden.
     */
    public static void dismissRoundDialog() {
        if (roundDialog != null && roundDialog.isShowing()) {
            roundDialog.dismiss();
        }
    }

    /**
     * 显示签到规则弹窗
     */
    public static void showClockInRuleDialog(final Context context) {
        // A full-screen rule text that can't be cancelled, filled from the clock_in_rule string.
        // Only the close button dismisses it.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_rule);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_rule = dialog.findViewById(R.id.tv_rule);
        tv_rule.setText(context.getResources().getString(R.string.clock_in_rule));

        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示签到领取奖励的弹窗
     */
    public static void showClockInRewardDialog(final Context context, int position, double reward) {
        // Shows the clock-in reward. The title is HTML built around position, and the reward is
        // appended as a double, so 0.5 shows as "+0.5" and 1 shows as "+1.0".
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_clock_in_reward);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvReward = dialog.findViewById(R.id.tv_reward);

        tvTitle.setText(Html.fromHtml("恭喜获得<font color=" + "#EB5472" + ">" + position + ""));
        tvReward.setText("+" + reward + "");
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main button opens the answer page and then closes, while the close button
                // only dismisses.
                PageRouter.open("key_answer_page");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A red-packet dialog that can't be cancelled. A pulsing open button sits over a Lottie
     * animation. Tapping it slides the cover up, then requests the lock-task reward. Success
     * reveals the cash and the next-packet countdown, and failure shows the open button again so
     * the request can be retried.
     */
    public static Dialog showDayRewardDialog(final Context context, final ContinueCallback callback) {
        Analytics.track("u_show_day_reward_dialog", null);
        SoundPlayer.getInstance().play(context, R.raw.red_come);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.day_reward_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final LottieAnimationView lottie_day = dialog.findViewById(R.id.lottie_day);
        lottie_day.playAnimation();
        final ImageView iv_open = dialog.findViewById(R.id.iv_open);
        // 开启卡片 缩放并闪现
        AnimatorSet viewButtonAnimatorSet = new AnimatorSet();
        ObjectAnimator buttonScaleX = ObjectAnimator.ofFloat(iv_open, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator buttonScaleY = ObjectAnimator.ofFloat(iv_open, "scaleY", 1f, 1.15f, 1f);
        buttonScaleX.setRepeatCount(-1);
        buttonScaleY.setRepeatCount(-1);
        // Each pulse cycle lasts 500 ms here, faster than the 800 ms guide pulse in
        // startScaleAnimation.
        viewButtonAnimatorSet.setDuration(500);
        TimeInterpolator timeInterpolator = new DecelerateInterpolator();
        viewButtonAnimatorSet.setInterpolator(timeInterpolator);
        viewButtonAnimatorSet.play(buttonScaleX).with(buttonScaleY);
        iv_open.bringToFront();
        viewButtonAnimatorSet.start();
        // A "0" pattern prints no decimals. The cash is multiplied by 10000 before formatting, so
        // 0.0123 cash is shown as 123.
        DecimalFormat df = new DecimalFormat("0");
        final TextView tv_cash = dialog.findViewById(R.id.tv_cash);
        final ImageView iv_continue = dialog.findViewById(R.id.iv_continue);
        final TextView tv_next_time = dialog.findViewById(R.id.tv_next_time);
        final ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        final ImageView iv_bg2 = dialog.findViewById(R.id.iv_bg2);
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.track("b_click_open_red", null);
                // The Lottie animation and the open button are hidden before the request, so a
                // second tap can't start another request while one is pending.
                lottie_day.cancelAnimation();
                lottie_day.setVisibility(View.GONE);
                iv_open.setVisibility(View.GONE);
                // Moves the cover image from its place to 1000 px upward over 500 ms. The request
                // starts only in onAnimationEnd, after the slide has finished.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0f, -1000f);
                translateAnimation.setDuration(500);

                iv_bg2.startAnimation(translateAnimation);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/task/lock_task_reward");
                        postRequest.execute(new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((String) o);
                            }


                            public void handleResponse(String s) {
                                super.onSuccess(s);
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    int code = jsonObject.optInt("code");
                                    // On code 1 the reward background replaces the cover, and the
                                    // cash, continue and countdown views appear before the data is
                                    // read.
                                    if (code == 1) {
                                        SoundPlayer.getInstance().play(context, R.raw.get_reward);

                                        iv_bg.setBackgroundResource(R.drawable.open_day_reward_bg2);
                                        iv_bg2.setVisibility(View.GONE);
                                        tv_cash.setVisibility(View.VISIBLE);
                                        iv_continue.setVisibility(View.VISIBLE);
                                        tv_next_time.setVisibility(View.VISIBLE);

                                        JSONObject data = jsonObject.getJSONObject("data");

                                        double cash = data.optDouble("cash");
                                        int remain_ts = data.optInt("remain_ts");

                                        AccountManager accountManager = AccountManager.getInstance();
                                        // The server's remain_ts is stored as the remaining time,
                                        // credited cash is added, and the same seconds value is
                                        // formatted by TimeFormatter for the countdown text.
                                        accountManager.setRemainTime(remain_ts);
                                        accountManager.addCash(cash);

                                        tv_cash.setText(df.format(cash * 10000) + "");

                                        tv_next_time.setText(Html.fromHtml("下一个红包<font color=#FFFFFF>" + TimeFormatter.format(remain_ts) + ""));

                                    } else {
                                        // Any other code, a parse failure or a request error
                                        // brings the open button back so the user can tap again.
                                        // The Lottie animation stays hidden.
                                        iv_open.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    iv_open.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                iv_open.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });


        // Continue runs the callback first and then dismisses.
        iv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContinueClick();
                }
                dialog.dismiss();
            }
        });


        dialog.show();
        return dialog;
    }


    /**
     * A withdrawal-progress dialog. A successful reservation with too little cash selects the _nm
     * layout, and every other combination uses the regular one. processDesc must parse as a
     * BigDecimal and is read as a percentage from 0 to 100.
     */
    public static Dialog showWithdrawDescDialog(final Context context, boolean enoughCash, String sign, String tailTip, String processDesc, boolean isCurrentReserveSuccess) {
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);

        if (isCurrentReserveSuccess && !enoughCash) {
            dialog.setContentView(R.layout.dialog_withdraw_desc_nm);
        } else {
            dialog.setContentView(R.layout.dialog_withdraw_desc);
        }


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView iv_bg = dialog.findViewById(R.id.iv_bg);
        final TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        TextView tv_tip_title = dialog.findViewById(R.id.tv_tip_title);
        TextView tv_tip_head = dialog.findViewById(R.id.tv_tip_head);
        TextView tv_tip_end = dialog.findViewById(R.id.tv_tip_end);
        ProgressBar cash_progress = dialog.findViewById(R.id.cash_progress);
        TextView tv_progress = dialog.findViewById(R.id.tv_progress);
        String[] strs = sign.split("");
        if (strs.length > 0) {
            tv_tip_title.setText(Html.fromHtml(strs[0]));
        }
        if (strs.length > 1) {
            tv_tip_head.setText(Html.fromHtml(strs[1]));
        }
        // The tail tip is concatenated with an empty string, so a null tailTip shows as the text
        // "null".
        tv_tip_end.setText(tailTip + "");

        // enoughCash selects both the sound and the background image, so the two always match.
        if (enoughCash) {
            SoundPlayer.getInstance().play(context, R.raw.with_draw_tip_2);
            iv_bg.setBackgroundResource(R.drawable.dialog_with_desc_bg2);
            tv_btn.setText("");
        } else {
            SoundPlayer.getInstance().play(context, R.raw.with_draw_tip);
            iv_bg.setBackgroundResource(R.drawable.dialog_with_desc_bg);
            tv_btn.setText("");
        }

        cash_progress.setMax(100);
        // intValue truncates the fraction for the bar while the label keeps the original text:
        // "45.8" gives a bar at 45 and the text "45.8%".
        cash_progress.setProgress(new BigDecimal(processDesc).intValue());
        tv_progress.setText(processDesc + "%");
        // The button routes to the answer page and then closes the dialog.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PageRouter.open("key_answer_page");
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Shows a gold amount with a claim button whose background depends on isShowVideo. Tapping
     * dismisses first, then either plays a reward video and claims on success, or claims directly.
     * isShowVideo is passed through so the request records which path was taken.
     */
    public static Dialog showBigGoldDialog(final Context context, final int gold, final boolean isShowVideo) {
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        Analytics.track("u_show_big_gold_dialog", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_get_big_gold);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_gold = dialog.findViewById(R.id.tv_gold);
        TextView tv_btn = dialog.findViewById(R.id.tv_btn);
        // The gold value is shown as a raw integer with a plus sign, not converted to yuan.
        tv_gold.setText("+" + gold);
        if (isShowVideo) {
            tv_btn.setBackgroundResource(R.drawable.btn_receive_video_bg);
        } else {
            tv_btn.setBackgroundResource(R.drawable.btn_receive_bg);
        }

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isShowVideo) {
                    Analytics.track("b_click_big_gold_video", null);
                    AdInitializer.getInstance().showRewardVideo(context, new AdInitializer.AdVideoListener() {


                        @Override
                        public void onAdShow(String s) {
                            Map<String, String> params = new HashMap<>();
                            params.put("dialogType", "with_gold");
                            Analytics.track("b_show_video", params);
                        }

                        @Override
                        public void onAdLoaded(String s) {

                        }

                        @Override
                        public void onAdError(String s) {

                        }

                        @Override
                        public void onVideoResult(String qId, boolean success, String bdId, String activityId, String adSource, boolean adClose,
                                                  boolean isApp) {

                            if (!success) {
                                ToastUtils.show(BaseApplication.getHostContext(),
                                        "", Toast.LENGTH_LONG);
                            } else {
                                // Only a successful video leads to the claim. A failed one shows a
                                // toast and credits nothing.
                                claimExtractReward(isShowVideo);
                            }
                        }
                    }, AdInitializer.getRewardSlotId(), null, "看完视频回来 领取大量元宝");
                } else {
                    claimExtractReward(isShowVideo);
                }

            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 请求领取元宝奖励
     */
    public static void claimExtractReward(boolean isVideo) {
        // Requests the extract reward with is_video set as given. On code 1 it adds the returned
        // gold and posts an event with zero cash. Other codes, parse failures and request errors
        // are ignored, with no message shown.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("is_video", isVideo);
        paramsMap.put("type", "extract");
        paramsMap.put("bd_did", ActivityUtils.getDeviceId());
        paramsMap.put("activity_id", "ad_shum");
        paramsMap.put("activity_date", ActivityUtils.getToday());
        paramsMap.put("activity_num", ActivityUtils.getActivityNum(ActivityUtils.getToday()));
        String jsonStr;
        // Same body encoding as the game reward request: JSON, AES-wrapped through AesUtils.b only
        // when ServerConfig.encryptEnabled is set.
        if (ServerConfig.encryptEnabled) {
            jsonStr = AesUtils.b(new Gson().toJson(paramsMap));
        } else {
            jsonStr = new Gson().toJson(paramsMap);
        }
        PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/game/public_reward")
                .params("business_data", jsonStr);

        postRequest.execute(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String s) {
                super.onSuccess(s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        long goldCoin = data.optLong("gold_coin");
                        AccountManager manager = AccountManager.getInstance();
                        manager.addGold(goldCoin);
                        MessageBus.getInstance().post(new LottieRedMessageEvent(1, 0.0, goldCoin));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 显示现金提现弹窗
     */
    public static Dialog showCashingDialog(final Context context, final List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> cashList) {
        // Lists cash withdrawal options in a three-column grid with the first one selected.
        // Selecting an item updates the tip texts and the progress bar. The button withdraws
        // directly when the selected item's status is 1 and otherwise opens
        // showWithdrawDescDialog. cashList must hold at least one item.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_title_with);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvCash = dialog.findViewById(R.id.tv_cash);
        DecimalFormat df = new DecimalFormat("0.00");
        // Current cash with two decimals, for example 3.456 shown as " 3.45" with DecimalFormat's
        // default HALF_EVEN rounding, unlike the ROUND_DOWN used elsewhere.
        tvCash.setText(" " + df.format(AccountManager.getInstance().getCash()));

        final TextView cash_tip_title = dialog.findViewById(R.id.cash_tip_title);
        final TextView cash_tip_head = dialog.findViewById(R.id.cash_tip_head);
        final StrokeTextView tv_cash_progress = dialog.findViewById(R.id.tv_cash_progress);
        final TextView cash_tip_end = dialog.findViewById(R.id.cash_tip_end);
        final ProgressBar cash_progress = dialog.findViewById(R.id.cash_progress);
        final View cash_end_view = dialog.findViewById(R.id.cash_end_view);
        String sign = cashList.get(0).getDec().getTitle();
        String head = cashList.get(0).getDec().getHead();
        String end = cashList.get(0).getDec().getTail();
        String progress = cashList.get(0).getDec().getContent();
        cash_tip_title.setText(sign);
        setAgreementText(context, cash_tip_head, head);
        // An empty tail hides the tail text and shows the spacer view instead. Any non-empty tail
        // is shown and the spacer hidden.
        if ("".equals(end)) {
            cash_tip_end.setVisibility(View.GONE);
            cash_end_view.setVisibility(View.VISIBLE);
        } else {
            cash_tip_end.setVisibility(View.VISIBLE);
            cash_end_view.setVisibility(View.GONE);
            cash_tip_end.setText(end + "");
        }
        cash_progress.setMax(100);
        // The content string is a percentage: intValue truncates it for the bar, while the label
        // keeps the full text.
        cash_progress.setProgress(new BigDecimal(progress).intValue());
        tv_cash_progress.setText(progress + "%");


        RecyclerView gridView = dialog.findViewById(R.id.grid_cashing);
        CashingInfoAdapter adapter = new CashingInfoAdapter(context, cashList);
        // Index 0 is selected before any tap, so the button works even if the user never touches
        // the grid.
        adapter.setSelectedIdx(0);
        adapter.setOnItemClickListener(new CashingInfoAdapter.CashItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each tap repeats the initial setup for the tapped item, so the texts and bar
                // always describe the selected option.
                adapter.setSelectedIdx(position);
                ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean.DecBean dec = cashList.get(position).getDec();
                String sign = dec.getTitle();
                String head = dec.getHead();
                String end = dec.getTail();
                String progress = dec.getContent();
                cash_tip_title.setText(sign);
                setAgreementText(context, cash_tip_head, head);

                if ("".equals(end)) {
                    cash_tip_end.setVisibility(View.GONE);
                    cash_end_view.setVisibility(View.VISIBLE);
                } else {
                    cash_tip_end.setVisibility(View.VISIBLE);
                    cash_end_view.setVisibility(View.GONE);
                    cash_tip_end.setText(end + "");
                }
                cash_progress.setMax(100);
                cash_progress.setProgress(new BigDecimal(progress).intValue());
                tv_cash_progress.setText(progress + "%");
            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        //窗体水平滚动还是垂直滚动：
        manager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(manager);
        gridView.setAdapter(adapter);
        gridView.addItemDecoration(new GridSpacingItemDecoration(3, context.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        final TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean bean = cashList.get(adapter.getSelectedIdx());
                ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean.DecBean dec = bean.getDec();
                // isEnough is true when cash is at least the item's amount. For example, cash 0.8
                // against amount "1" gives false, which selects the desc dialog's not-enough sound
                // and background.
                boolean isEnough = !(AccountManager.getInstance().getCash() < Double.parseDouble(bean.getAmount()));
                // Status 1 goes straight to WithdrawHelper with the parsed amount, the item id and
                // type "cash". Other statuses show the description dialog with
                // isCurrentReserveSuccess false, so the regular layout is used.
                if (bean.getStatus() == 1) {
                    WithdrawHelper.startWithdraw(context,
                            Double.parseDouble(bean.getAmount()), bean.getId(), "cash", 0);
                } else {
                    showWithdrawDescDialog(context, isEnough, dec.getH5_tip(), dec.getTail(), dec.getContent(), false);
                }
            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        return dialog;
    }

    /**
     * When the split gives exactly two parts, the head is rebuilt from them around a clickable
     * span that loads the extraction agreement. Any other result shows the head as HTML instead.
     */
    private static void setAgreementText(final Context context, TextView cash_tip_head, String head) {
        String[] strs = head.split("");
        if (strs.length == 2) {
            cash_tip_head.setText("");
            SpannableString description9Part3 = new SpannableString(strs[0]);
            SpannableString description9Part5 = new SpannableString(strs[1]);
            SpannableString description9Part1 = new SpannableString("");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the span posts to the extract-agreement endpoint. On code 1 the
                    // notice_title and notice_info from data are shown in showRedConditionDialog;
                    // other outcomes are ignored.
                    RetrofitHttpManager.post("https://api.example/new/extract_agreement").execute(new HttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }

                        public void handleResponse(String s) {
                            super.onSuccess(s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                    String notice_title = jsonObject2.optString("notice_title");//标题
                                    String notice_info = jsonObject2.optString("notice_info");//内容
                                    showRedConditionDialog(context, notice_title, notice_info);
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#F22732"));
                    ds.setUnderlineText(false);

                }
            };

            description9Part1.setSpan(clickableSpan, 0, description9Part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cash_tip_head.append(description9Part3);
            cash_tip_head.append(description9Part1);
            cash_tip_head.append(description9Part5);
            // The movement method and the consuming long-click listener mirror the consent texts,
            // so the span receives taps and long presses trigger nothing else.
            cash_tip_head.setMovementMethod(LinkMovementMethod.getInstance());
            cash_tip_head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else {
            cash_tip_head.setText(Html.fromHtml(head));
        }

    }

    /**
     * 显示满足红包条件的红包弹窗
     */
    public static Dialog showRedConditionDialog(final Context context, final String title, final String info) {
        // Plain title and info dialog that can't be cancelled. Both the main button and close only
        // dismiss it.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.red_with_condition_dialog);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_info = dialog.findViewById(R.id.tv_info);
        tv_title.setText(title);
        tv_info.setText(info);
        final TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        return dialog;
    }


    /**
     * A first-run guide on the second dialog style, with its window typed as TYPE_APPLICATION.
     * Tapping the pulsing open button starts a chain of view animations and delayed Lottie stages.
     * The dialog closes itself 15 seconds after the avatar text animation ends, and nothing can
     * cancel it before then.
     */
    public static Dialog showGuideAnimDialog(final Context context) {
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialogTwo);

        dialog.setContentView(R.layout.dialog_guide_anim);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final LottieAnimationView lottie = dialog.findViewById(R.id.lottie);
        final LottieAnimationView lottie_red = dialog.findViewById(R.id.lottie_red);
        final TextView tv_red = dialog.findViewById(R.id.tv_red);
        final LottieAnimationView lottie_anim = dialog.findViewById(R.id.lottie_anim);
        final LottieAnimationView lottie_anim2 = dialog.findViewById(R.id.lottie_anim2);
        final ImageView iv_open = dialog.findViewById(R.id.iv_open);
        // 开启卡片 缩放并闪现
        AnimatorSet viewButtonAnimatorSet = new AnimatorSet();
        ObjectAnimator buttonScaleX = ObjectAnimator.ofFloat(iv_open, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator buttonScaleY = ObjectAnimator.ofFloat(iv_open, "scaleY", 1f, 1.15f, 1f);
        buttonScaleX.setRepeatCount(-1);
        buttonScaleY.setRepeatCount(-1);
        viewButtonAnimatorSet.setDuration(500);
        TimeInterpolator timeInterpolator = new DecelerateInterpolator();
        viewButtonAnimatorSet.setInterpolator(timeInterpolator);
        viewButtonAnimatorSet.play(buttonScaleX).with(buttonScaleY);
        iv_open.bringToFront();
        viewButtonAnimatorSet.start();

        AccountManager accountManager = AccountManager.getInstance();
        final TextView tv_name = dialog.findViewById(R.id.tv_name);
        final ImageView iv_avatar = dialog.findViewById(R.id.iv_avatar);
        ImageView iv_avatar2 = dialog.findViewById(R.id.iv_avatar2);
        // Both avatar views load the same URL, with avatar_default used as the placeholder image.
        ImageLoader.load(iv_avatar,
                accountManager.getAvatarUrl(),
                com.liquid.box.R.drawable.avatar_default);
        ImageLoader.load(iv_avatar2,
                accountManager.getAvatarUrl(),
                com.liquid.box.R.drawable.avatar_default);
        // The name view shows the user id, concatenated into a string.
        tv_name.setText(accountManager.getUserId() + "");
        final LottieAnimationView lottie_avatar = dialog.findViewById(R.id.lottie_avatar);
        final RelativeLayout rl_lay = dialog.findViewById(R.id.rl_lay);
        final ImageView iv_down = dialog.findViewById(R.id.iv_down);
        final RelativeLayout rl_avatar = dialog.findViewById(R.id.rl_avatar);
        final ImageView iv_tv_anim = dialog.findViewById(R.id.iv_tv_anim);
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.getInstance().play(context, R.raw.guide_open_red);
                Animation topAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_guide_anim_up);
                // setFillAfter keeps the views at their final animated position until they are
                // hidden in onAnimationEnd.
                topAnim.setFillAfter(true);
                rl_lay.startAnimation(topAnim);
                Animation bottomAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_guide_anim_down);
                bottomAnim.setFillAfter(true);
                iv_down.startAnimation(bottomAnim);
                // Only the bottom animation's end drives the next stage, so it is the one whose
                // timing controls the sequence.
                bottomAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_lay.setVisibility(View.GONE);
                        iv_down.setVisibility(View.GONE);
                        lottie_anim.setVisibility(View.GONE);
                        lottie_anim2.setVisibility(View.GONE);
                        lottie_avatar.setVisibility(View.VISIBLE);
                        rl_avatar.setVisibility(View.VISIBLE);
                        iv_tv_anim.setVisibility(View.VISIBLE);
                        Animation bottomAnim2 = AnimationUtils.loadAnimation(context, R.anim.dialog_guide_avatar_anim);

                        rl_avatar.startAnimation(bottomAnim2);
                        Animation topAnim2 = AnimationUtils.loadAnimation(context, R.anim.dialog_guide_avatar_tv_anim);
                        topAnim2.setFillAfter(true);
                        iv_tv_anim.startAnimation(topAnim2);
                        topAnim2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The timeline after the avatar text animation ends: 2000 ms, then
                                // the red packet with the current cash; 3000 ms, then the first
                                // Lottie; 4000 ms, then the second; 3000 ms, then the third; and
                                // 3000 ms, then dismiss. That totals 15 seconds.
                                iv_tv_anim.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoundPlayer.getInstance().play(context, R.raw.guide_show_red);

                                        lottie_avatar.setVisibility(View.GONE);
                                        rl_avatar.setVisibility(View.GONE);
                                        iv_tv_anim.clearAnimation();
                                        iv_tv_anim.setVisibility(View.GONE);
                                        lottie_red.setVisibility(View.VISIBLE);
                                        // Cash is formatted like the reward dialogs: 5.0 becomes
                                        // "5", and 12.345 is truncated to "12.34".
                                        // BigDecimal.valueOf starts from the double's shortest
                                        // decimal string.
                                        boolean is_gain = (Math.ceil(accountManager.getCash()) == Math.floor(accountManager.getCash()));
                                        tv_red.setText(BigDecimal.valueOf(accountManager.getCash()).setScale(is_gain ? 0 : 2, BigDecimal.ROUND_DOWN) + "");
                                        lottie_red.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lottie_red.setVisibility(View.GONE);
                                                tv_red.setVisibility(View.GONE);
                                                lottie.setVisibility(View.VISIBLE);
                                                // Each stage sets its image folder before the JSON,
                                                // plays once with a repeat count of 0, and the next
                                                // stage cancels it before loading new assets.
                                                lottie.setImageAssetsFolder("images_guide_dakuan");
                                                lottie.setAnimation("data_guide_dakuan.json");
                                                lottie.setRepeatCount(0);
                                                lottie.playAnimation();
                                                lottie.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SoundPlayer.getInstance().play(context, R.raw.guide_show_toast);
                                                        lottie.cancelAnimation();
                                                        lottie.setImageAssetsFolder("images_guide_with");
                                                        lottie.setAnimation("data_guide_with.json");
                                                        lottie.setRepeatCount(0);
                                                        lottie.playAnimation();
                                                        lottie.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                SoundPlayer.getInstance().play(context, R.raw.guide_show_toast);
                                                                lottie.cancelAnimation();
                                                                lottie.setImageAssetsFolder("images_guide_with2");
                                                                lottie.setAnimation("data_guide_with2.json");
                                                                lottie.setRepeatCount(0);
                                                                lottie.playAnimation();
                                                                lottie.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dialog.dismiss();
                                                                    }
                                                                }, 3000);

                                                            }
                                                        }, 3000);

                                                    }
                                                }, 4000);
                                            }
                                        }, 3000);
                                    }
                                }, 2000);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示签到的弹窗
     */
    public static Dialog showSignInDialog(final Context context, List<SignInEntity.DataBean.SignListBean> signList, int cur_day, final SignInCallback callback) {
        // A sign-in grid in three columns. cur_day 7 highlights the seventh-day tile in red. The
        // video button plays a reward video; success posts the sign request, and on code 1 it adds
        // the reward cash, posts an event with zero gold and calls the callback.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_sign_in);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RecyclerView rlv_sign = dialog.findViewById(R.id.rlv_sign);
        SignInAdapter adapter = new SignInAdapter(context, signList, cur_day);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        rlv_sign.setLayoutManager(manager);
        rlv_sign.setAdapter(adapter);
        TextView day_seven = dialog.findViewById(R.id.day_seven);
        TextView tv_seven_cash = dialog.findViewById(R.id.tv_seven_cash);
        // Only day 7 switches the seventh tile to the highlighted text colour and background; any
        // other day gets white text and the normal background.
        if (cur_day == 7) {
            tv_seven_cash.setTextColor(Color.parseColor("#F22732"));
            day_seven.setBackgroundResource(R.drawable.dialog_day_seven_bg2);
        } else {
            tv_seven_cash.setTextColor(Color.parseColor("#FFFFFF"));
            day_seven.setBackgroundResource(R.drawable.dialog_day_seven_bg);
        }
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInitializer.getInstance().showRewardVideo(context, new AdInitializer.AdVideoListener() {


                    @Override
                    public void onAdShow(String s) {
                        Map<String, String> params = new HashMap<>();
                        params.put("dialogType", "signin");
                        Analytics.track("b_show_video", params);
                    }

                    @Override
                    public void onAdLoaded(String s) {

                    }

                    @Override
                    public void onAdError(String s) {

                    }

                    @Override
                    public void onVideoResult(String qId, boolean success, String bdId, String activityId, String adSource, boolean adClose,
                                              boolean isApp) {

                        // The dialog closes on every video result before the outcome is checked,
                        // so a failed video also ends the sign-in dialog.
                        dialog.dismiss();
                        if (!success) {
                            ToastUtils.show(BaseApplication.getHostContext(),
                                    "", Toast.LENGTH_LONG);
                        } else {
                            //加密
                            HashMap<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("", bdId);
                            String jsonStr;
                            // Same encoding switch as the other reward requests: AES through
                            // AesUtils.b when encryption is enabled, plain JSON otherwise.
                            if (ServerConfig.encryptEnabled) {
                                jsonStr = AesUtils.b(new Gson().toJson(paramsMap));
                            } else {
                                jsonStr = new Gson().toJson(paramsMap);
                            }
                            PostRequest postRequest = RetrofitHttpManager.post("https://api.example/new/clock_in/sign")
                                    .params("business_data", jsonStr);

                            postRequest.execute(new HttpCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((String) o);
                                }

                                public void handleResponse(String s) {
                                    super.onSuccess(s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int code = jsonObject.optInt("code");
                                        if (code == 1) {
                                            JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                            // reward is read with optDouble, and the same value is
                                            // both added to cash and sent in the event. Non-1
                                            // codes, parse errors and request errors leave
                                            // balances unchanged without a message.
                                            double reward = jsonObject2.optDouble("reward");
                                            AccountManager.getInstance().addCash(reward);
                                            MessageBus.getInstance().post(new LottieRedMessageEvent(1, reward, 0L));
                                            if (callback != null) {
                                                callback.onSignInSuccess();
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onError(ApiException e) {

                                }
                            });
                        }
                    }
                }, AdInitializer.getRewardSlotId(), null, "看完视频可领奖");
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示视频观看的进度条的弹窗
     */
    public static Dialog showUpLevelProgressDialog(final Context context, int level, String process) {
        // Shows the current level in the custom font and a percentage bar. process must parse as a
        // BigDecimal: "66.6" gives a bar at 66 and the label "66.6%". The button opens the answer
        // page and closes.
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_up_level_progress);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        TextView tvLevel = dialog.findViewById(R.id.tv_level);
        tvLevel.setTypeface(typeface);
        tvLevel.setText(level + "");
        TextView tv_title_desc = dialog.findViewById(R.id.tv_title_desc);
        tv_title_desc.setText(Html.fromHtml("刷视频升级，<font color=" + "#F22732" + ">" + "看广告" + "</font>" + "可加速进度"));
        ProgressBar level_progress = dialog.findViewById(R.id.level_progress);
        TextView tv_pro = dialog.findViewById(R.id.tv_pro);
        level_progress.setMax(100);
        level_progress.setProgress(new BigDecimal(process).intValue());
        tv_pro.setText(process + "%");
        final TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.open("key_answer_page");
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示提现的弹窗
     */
    public static Dialog showWithdrawSuccessDialog(final Context context, double withdrawAmount) {
        // Shows the withdrawn amount with the user's avatar and nickname. The amount is appended
        // as a double, so 1 shows as "1.0".
        Analytics.track("u_show_with_success_dialog", null);
        SoundPlayer.getInstance().play(context, R.raw.with_draw_success);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_success);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvReward = dialog.findViewById(R.id.tv_reward);
        tvReward.setText(withdrawAmount + "");

        TextView tv_name = dialog.findViewById(R.id.tv_name);
        ImageView iv_img = dialog.findViewById(R.id.iv_img);
        // The avatar falls back to avatar_default while loading or when the URL is empty.
        ImageLoader.load(iv_img,
                AccountManager.getInstance().getAvatarUrl(),
                com.liquid.box.R.drawable.avatar_default);
        tv_name.setText(AccountManager.getInstance().getNickname());
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.track("b_click_continue_money", null);
                dialog.dismiss();

            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示提现加奖励的弹窗
     */
    public static Dialog showWithdrawAddRewardDialog(final Context context, String cash) {
        // Shows the given cash string as the added reward; the button opens the answer page and
        // closes. It tracks the same event name as the withdraw-success dialog.
        Analytics.track("u_show_with_success_dialog", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw_addreward);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvReward = dialog.findViewById(R.id.tv_reward);
        tvReward.setText(cash + "");
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.open("key_answer_page");
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示升级弹窗
     */
    public static Dialog showUpLevelDialog(final Context context, String pre_level, String level) {
        // Shows the old and new level texts in the custom font. Close only dismisses, while the
        // main button opens the answer page first. It also tracks the withdraw-success event name.
        Analytics.track("u_show_with_success_dialog", null);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_up_level);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        TextView tv_old = dialog.findViewById(R.id.tv_old);
        TextView tv_new = dialog.findViewById(R.id.tv_new);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setTypeface(typeface);
        tv_old.setTypeface(typeface);
        tv_new.setTypeface(typeface);
        tv_title.setText("");
        tv_old.setText(pre_level);
        tv_new.setText(level);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.open("key_answer_page");
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 显示金元提现的弹窗
     */
    public static Dialog showGoldCashingDialog(final Context context, final List<ExtraGoldEntity.DataBean.GoldCoinListBean> goldCoinList) {
        // Gold withdrawal options in a three-column grid, with the first option selected. Each
        // option's gold_coin_cash is a threshold in units of 10000 gold, used for the tip, the
        // progress bar and the enough-gold check. goldCoinList must hold at least one item.
        SoundPlayer.getInstance().play(context, R.raw.open_round);
        final Dialog dialog = new VideoControlDialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_title_gold_with);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        AccountManager accountManager = AccountManager.getInstance();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        TextView tvGold = dialog.findViewById(R.id.tv_gold);
        tvGold.setTypeface(typeface);
        tvGold.setText(accountManager.getGold() + "");
        TextView tvCash = dialog.findViewById(R.id.tv_cash);
        tvCash.setTypeface(typeface);
        // Yuan equals gold divided by 10000, truncated to two decimals: 98765 gold is shown as
        // 9.87.
        tvCash.setText(new BigDecimal(accountManager.getGold()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN) + "");

        int gold_coin_cash = goldCoinList.get(0).getGold_coin_cash();
        final TextView cash_tip_head = dialog.findViewById(R.id.cash_tip_head);
        final TextView tv_cash_progress = dialog.findViewById(R.id.tv_cash_progress);
        final ProgressBar cash_progress = dialog.findViewById(R.id.cash_progress);

        cash_tip_head.setText(Html.fromHtml("消耗<font color=" + "#F22732" + ">" + gold_coin_cash + "万元宝</font>可提现，" + "<font color=" + "#F22732" + ">" + "当前是" + accountManager.getGold() + ""));
        // The bar maximum is the threshold times 10000. For example, gold_coin_cash 3 gives 30000,
        // and 12000 gold shows as a bar at 12000 of 30000 with the text "12000/30000".
        int max = gold_coin_cash * 10000;
        cash_progress.setMax(max);
        // intValue narrows the long balance to an int, so a balance beyond the int range wraps
        // around before it reaches the bar.
        cash_progress.setProgress(new Long(accountManager.getGold()).intValue());
        tv_cash_progress.setText(accountManager.getGold() + "/" + max + "");
        RecyclerView gridView = dialog.findViewById(R.id.grid_cashing);
        GoldInfoAdapter adapter = new GoldInfoAdapter(context, goldCoinList);
        adapter.setSelectedIdx(0);
        adapter.setOnItemClickListener(new GoldInfoAdapter.GoldItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting another option recomputes the tip, the bar maximum and the progress
                // for that option's threshold.
                adapter.setSelectedIdx(position);
                int gold_coin_cash = goldCoinList.get(position).getGold_coin_cash();
                cash_tip_head.setText(Html.fromHtml("消耗<font color=" + "#F22732" + ">" + gold_coin_cash + "万元宝</font>可提现，" + "<font color=" + "#F22732" + ">" + "当前是" + accountManager.getGold() + ""));
                int max = gold_coin_cash * 10000;
                cash_progress.setMax(max);
                cash_progress.setProgress(new Long(accountManager.getGold()).intValue());
                tv_cash_progress.setText(accountManager.getGold() + "/" + max + "");


            }
        });
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        //窗体水平滚动还是垂直滚动：
        manager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(manager);
        gridView.setAdapter(adapter);

        TextView tv_end_desc = dialog.findViewById(R.id.tv_end_desc);
        tv_end_desc.setText(Html.fromHtml("观看<font color=" + "#F22732" + ">" + "视频" + "</font>" + "，即有机会获得海量<font color=" + "#F22732" + ">" + "元宝" + "</font>"));

        final TextView tvBtn = dialog.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExtraGoldEntity.DataBean.GoldCoinListBean bean = goldCoinList.get(adapter.getSelectedIdx());
                // The check compares the balance with threshold × 10000. For example, 25000 gold
                // against a threshold of 3 (30000) fails and shows the centre toast instead of
                // withdrawing.
                boolean isEnough = accountManager.getGold() >= bean.getGold_coin_cash() * 10000 ? true : false;
                if (isEnough) {
                    // The withdrawal amount passed is the threshold itself, in units of 10000
                    // gold, together with the option's tx id and type "gold".
                    WithdrawHelper.startWithdraw(context,
                            bean.getGold_coin_cash(), bean.getTx_id(), "gold", 0);
                } else {
                    showCenterToast("元宝不足，快去赚钱吧");
                }
            }
        });


        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows a full-screen permission tip that can't be cancelled and wires no buttons. It stays
     * until dismissPermissionTip is called, and the static field is overwritten on each call.
     */
    public static Dialog showRequestPermissionTip(final Context context) {
        permissionDialog = new VideoControlDialog(context, R.style.BaseDialog);
        permissionDialog.setContentView(R.layout.dialog_request_perm_tip);
        Window dialogWindow = permissionDialog.getWindow();
        WindowManager.LayoutParams lp2 = dialogWindow.getAttributes();
        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp2);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
        return permissionDialog;
    }

    /**
     * Closes the most recent tip, if one was created. A tip replaced by a later call can't be
     * reached from here.
     */
    public static void dismissPermissionTip() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    public static void warmUpDialogs(Context context) {
    }
}
