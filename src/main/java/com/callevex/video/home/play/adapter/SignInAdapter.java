/*
 * Lays out sign-in day cards from a SignListBean list, each showing a day label and its show_tips
 * value. toDay is the current day counted from 1. Cards before it get the type0 background and
 * muted colours, the card at it is labelled as claimable today with the type1 style, and later
 * cards get the type2 style.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.SignInEntity;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SignInEntity.DataBean.SignListBean> mList;
    private Context context;
    /**
     * Counted from 1. For example, 3 makes position 2 today's card, positions 0 and 1 past days,
     * and positions 3 onward future days.
     */
    private int toDay;

    public SignInAdapter(Context mContext, List<SignInEntity.DataBean.SignListBean> list, int today) {
        context = mContext;
        mList = list;
        toDay = today;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_in_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SignInEntity.DataBean.SignListBean entity = mList.get(position);
        // Today's card reads '今日可领' (claimable today). Every other card reads '第N天' (day N) with N
        // = position + 1, so position 4 shows day 5.
        if (position == toDay - 1) {
            viewHolder.tvNumber.setText("今日可领");
        } else {
            viewHolder.tvNumber.setText("第" + (position + 1) + "天");
        }
        // Concatenating with an empty string turns show_tips into text whatever its type.
        viewHolder.tvCash.setText(entity.getShow_tips() + "");
        // Every branch sets the background and all four text colours, so a recycled holder never
        // keeps the previous card's style.
        if (position < toDay - 1) {
            viewHolder.rlRoot.setBackgroundResource(R.drawable.sign_item_type0_bg);
            viewHolder.tvNumber.setTextColor(Color.parseColor("#FFFBEE"));
            viewHolder.tvCash.setTextColor(Color.parseColor("#B2E6C6"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#B2E6C6"));
            viewHolder.tvHeight.setTextColor(Color.parseColor("#B2E6C6"));
        } else if (position == toDay - 1) {
            viewHolder.rlRoot.setBackgroundResource(R.drawable.sign_item_type1_bg);
            viewHolder.tvNumber.setTextColor(Color.parseColor("#FFFBEE"));
            viewHolder.tvCash.setTextColor(Color.parseColor("#EC6E57"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#EC6E57"));
            viewHolder.tvHeight.setTextColor(Color.parseColor("#F2B9AE"));
        } else {
            viewHolder.rlRoot.setBackgroundResource(R.drawable.sign_item_type2_bg);
            viewHolder.tvNumber.setTextColor(Color.parseColor("#FFFBEE"));
            viewHolder.tvCash.setTextColor(Color.parseColor("#07B256"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#07B256"));
            viewHolder.tvHeight.setTextColor(Color.parseColor("#B2E6C6"));
        }
    }

    @Override
    public int getItemCount() {
        // Reports one fewer than the list size, so the list's last entry is never shown as a card.
        return mList == null ? 0 : mList.size() - 1;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        TextView tvNumber;
        TextView tvCash;
        TextView tvYuan;
        TextView tvHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvCash = (TextView) itemView.findViewById(R.id.tv_cash);
            tvYuan = (TextView) itemView.findViewById(R.id.tv_yuan);
            tvHeight = (TextView) itemView.findViewById(R.id.tv_height);
        }
    }
}
