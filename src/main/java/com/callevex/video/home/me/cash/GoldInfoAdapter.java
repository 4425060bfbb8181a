/*
 * Shows gold-coin withdrawal options as selectable rows. Each row shows the option's integer cash
 * value with a "元" unit, set in a font from the app assets. The host moves the highlight with
 * setSelectedIdx, and row clicks only report their position to the listener. The first row always
 * shows an extra label.
 */
package com.callevex.video.home.me.cash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.List;

public class GoldInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * -1 means no row is selected.
     */
    private int selectedIdx = -1;
    private List<ExtraGoldEntity.DataBean.GoldCoinListBean> withdrawItemData;
    private GoldItemClickListener onItemClickListener;

    public GoldInfoAdapter(Context context, List<ExtraGoldEntity.DataBean.GoldCoinListBean> withdrawItemData) {
        this.context = context;
        this.withdrawItemData = withdrawItemData;
    }

    /**
     * Rebinds every row, so the previous highlight is cleared and the new one drawn.
     */
    public void setSelectedIdx(int position) {
        this.selectedIdx = position;
        notifyDataSetChanged();
    }

    public int getSelectedIdx() {
        return this.selectedIdx;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the XML root's layout_* attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.cashing_gold_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        handleType(holder,position);
    }

    private void handleType(RecyclerView.ViewHolder holder, int position) {
        GoldInfoAdapter.ViewHolder viewHolder = (GoldInfoAdapter.ViewHolder) holder;
        ExtraGoldEntity.DataBean.GoldCoinListBean item = withdrawItemData.get(position);

        // The font is loaded from the assets on every bind and used for both the amount and the
        // unit text.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/new_version_font.TTF");
        viewHolder.tv_cash.setTypeface(typeFace);
        // Concatenating with "" passes a String. A bare int would be read by setText as a string
        // resource id.
        viewHolder.tv_cash.setText(item.getGold_coin_cash() + "");
        viewHolder.tv_yuan.setTypeface(typeFace);
        viewHolder.tv_yuan.setText("元");

        boolean isSelected = selectedIdx == position;
        // The label depends only on position, not on the data, so it shows on row 0 of any list.
        // Other rows reset it to GONE because holders are recycled.
        if (position == 0) {
            viewHolder.tvOnlyOne.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOnlyOne.setVisibility(View.GONE);
        }
        // Selected rows use the select background with white text. All others use the unselect
        // background with green #08C06A text.
        if (isSelected) {
            viewHolder.ivBg.setBackgroundResource(R.drawable.dialog_gold_with_item_select_bg);
            viewHolder.tv_cash.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tv_yuan.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            viewHolder.ivBg.setBackgroundResource(R.drawable.dialog_gold_with_item_unselect_bg);
            viewHolder.tv_cash.setTextColor(Color.parseColor("#08C06A"));
            viewHolder.tv_yuan.setTextColor(Color.parseColor("#08C06A"));
        }
        // Captures this bind's position. The listener field is checked at click time, so a later
        // setOnItemClickListener still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return withdrawItemData == null ? 0 : withdrawItemData.size();
    }

    public void setOnItemClickListener(GoldItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBg;
        TextView tv_cash, tv_yuan;
        TextView tvOnlyOne;

        public ViewHolder(View view) {
            super(view);
            ivBg = view.findViewById(R.id.iv_bg);
            tv_cash = view.findViewById(R.id.tv_cash);
            tv_yuan = view.findViewById(R.id.tv_yuan);
            tvOnlyOne = view.findViewById(R.id.tv_only_one);
        }
    }

    public interface GoldItemClickListener {
        void onItemClick(int position);
    }

}
