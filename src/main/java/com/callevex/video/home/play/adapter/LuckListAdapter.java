/*
 * Shows a list of daily lucky-reward tiers. Each row has its progress (day level over reach
 * level), a description, and a withdraw button whose look and click action depend on the entry's
 * btn_status. When a row shows its countdown (status 2), it runs a CountDownTimer stored in the
 * ViewHolder, which posts PersonRefreshMessageEvent(8) on the MessageBus when it ends. Tapping a
 * status-1 button calls getRewardData, which posts the tier level to the reward endpoint. A result
 * code of 1 then posts AnswerRefreshMessageEvent(2), so listeners of that event can reload.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.play.entity.LuckListEntry;
import com.callevex.video.home.play.entity.LuckRewardEntry;

import app.config.AppContextHolder;
import app.config.Analytics;
import app.config.ClickFilter;
import app.config.HttpCallback;
import app.config.Logger;
import app.config.ServerConfig;
import app.config.TimeFormatter;
import app.config.ToastUtils;
import app.config.MessageBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LuckListAdapter extends RecyclerView.Adapter<LuckListAdapter.ViewHolder> {
    private List<LuckListEntry.DataBean.DayListBean> entries;
    private Context mContext;

    public LuckListAdapter(Context context, List<LuckListEntry.DataBean.DayListBean> mEntries) {
        mContext = context;
        entries = mEntries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.luck_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry returns before any view is touched, so a recycled holder keeps the content
        // of the row it showed before.
        final LuckListEntry.DataBean.DayListBean dayBean = entries.get(position);
        if (dayBean == null) return;
        holder.progress.setText(dayBean.getDay_level());
        holder.total_progress.setText("/" + dayBean.getReach_level());
        holder.tv_desc.setText(dayBean.getMiddle_desc());
        // Statuses as coded: 0 is a grey withdraw button, 1 a red withdraw button, 2 a red button
        // plus a visible countdown, 3 a grey timed-out button with the divider line shown, and 4
        // withdrawn. A value outside 0 to 4 changes none of these views.
        switch (dayBean.getBtn_status()) {
            case 0:
            {
                holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_grey);
                // '提现' is the withdraw label used by statuses 0 to 2.
                holder.tv_withdraw.setText("提现");
                holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                holder.view_line.setVisibility(View.GONE);
            }
            break;
            case 1:
            {
                holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_red);
                holder.tv_withdraw.setText("提现");
                holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_item_color));
                holder.view_line.setVisibility(View.GONE);
            }
            break;
            case 2:
            {
                holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_red);
                holder.tv_withdraw.setText("提现");
                holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                holder.view_line.setVisibility(View.GONE);
            }
            break;
            case 3: {//超时
                holder.tv_withdraw.setBackgroundResource(R.drawable.btn_round_grey);
                holder.tv_withdraw.setText("已超时");
                holder.tv_withdraw.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                holder.view_line.setVisibility(View.VISIBLE);
            }
            break;
            case 4: {//已提现
                holder.tv_withdraw.setBackgroundResource(R.drawable.trasfrom_bg);
                holder.tv_withdraw.setText("已提现");
                holder.tv_time.setVisibility(View.GONE);
                holder.tv_desc.setTextColor(mContext.getResources().getColor(R.color.luck_with_color));
                holder.view_line.setVisibility(View.GONE);
            }
            break;
        }

        // Holders are recycled, so a timer started for an earlier row is cancelled first;
        // otherwise it would keep writing its countdown into this row's tv_time.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
        // Only status 2 makes tv_time visible, so only that status gets a new timer; other
        // statuses leave the old one cancelled.
        if (holder.tv_time.getVisibility() == View.VISIBLE) {
            // expire_time is in seconds, so 90 gives a 90000 ms timer ticking every second, with
            // the first tick formatting about 90 seconds.
            holder.timer = new CountDownTimer(dayBean.getExpire_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A non-positive remainder posts the same refresh event as onFinish and skips
                    // updating the text.
                    if (millisUntilFinished <= 0) {
                        MessageBus.getInstance().post(new PersonRefreshMessageEvent(8));
                        return;
                    }
                    String times = TimeFormatter.format(millisUntilFinished / 1000);
                    holder.tv_time.setText(times);
                }

                @Override
                public void onFinish() {
                    // When the countdown expires, the reload is left to whatever handles
                    // PersonRefreshMessageEvent(8).
                    MessageBus.getInstance().post(new PersonRefreshMessageEvent(8));
                }
            }.start();
        }

        holder.tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickFilter reports as too fast for this view id are dropped before
                // tracking or any request.
                if (ClickFilter.isFastClick(view.getId()))
                    return;
                // Tracks u_click_reward_list with the row position and its current status, both as
                // strings.
                Map map = new HashMap();
                map.put("item_id", position + "");
                map.put("status", dayBean.getBtn_status() + "");
                Analytics.track("u_click_reward_list", map);
                // Statuses 3 and 4 have no click action. Status 0 only shows the entry's
                // toast_desc.
                switch (dayBean.getBtn_status()) {
                    case 0: {
                        Toast.makeText(mContext, dayBean.getToast_desc(), Toast.LENGTH_LONG).show();
                    }
                    break;
                    case 1: {
                        getRewardData(dayBean.getReach_level());
                    }
                    break;
                    case 2: {
                        // Status 2 with tx_type tx_small posts MessageEvent(2, "key_my_page"). Any
                        // other tx_type, including null, shows a toast saying the balance is too
                        // low and to earn more by answering questions.
                        if (Objects.equals(dayBean.getTx_type(),"tx_small")){
                            MessageBus.getInstance().post(new MessageEvent(2, "key_my_page"));
                        }else {
                            ToastUtils.show(AppContextHolder.get(), "余额不足，答题赚取余额吧～", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Sends the level as JSON in the business_data field, passing it through AesUtils.b first when
     * ServerConfig.encryptEnabled is set.
     */
    private void getRewardData(String level) {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", level);
        String jsonString = new Gson().toJson(params);
        if (ServerConfig.encryptEnabled) {
            jsonString = AesUtils.b(jsonString);
        }
        RetrofitHttpManager.post("https://reward-api.example/new/reward/lucky_day")
                .params("business_data", jsonString).execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String t) {
                handleRewardResponse(t);
            }

            @Override
            public void onError(ApiException e) {
                // Errors go only to HttpCallback's own onError; this callback shows nothing to the
                // user.
                super.onError(e);
            }

            // Calls super.onSuccess and then parses the body as LuckRewardEntry. Code 1 posts
            // AnswerRefreshMessageEvent(2), any other code toasts the server message, and a parse
            // failure is only logged.
            public void handleRewardResponse(String s) {
                super.onSuccess(s);
                try {
                    Logger.d("getRewardData", s);
                    LuckRewardEntry rewardEntry = new Gson().fromJson(s, LuckRewardEntry.class);
                    if (rewardEntry.getCode() == 1) {
                        MessageBus.getInstance().post(new AnswerRefreshMessageEvent(2));
                    } else {
                        ToastUtils.show(AppContextHolder.get(), rewardEntry.getMessage(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Logger.d("getRewardData", e.getMessage());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progress, total_progress, tv_desc, tv_withdraw, tv_time;
        private View view_line;
        /**
         * Countdown for the row this holder currently shows; it is cancelled and replaced on each
         * rebind.
         */
        private CountDownTimer timer;

        public ViewHolder(View view) {
            super(view);
            progress = view.findViewById(R.id.progress);
            total_progress = view.findViewById(R.id.total_progress);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_withdraw = view.findViewById(R.id.tv_withdraw);
            tv_time = view.findViewById(R.id.tv_time);
            view_line = view.findViewById(R.id.view_line);
        }
    }
}
