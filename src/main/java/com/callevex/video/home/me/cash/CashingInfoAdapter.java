/*
 * Shows a list of withdrawal amounts and lets the user pick one. Each bind fills a row from the
 * list entry at that position, styles it as selected or not, and wires a click that reports the
 * position to the registered listener. The adapter never changes the selection itself: the host
 * must call setSelectedIdx, which redraws every row. A pulsing hand guide is started or stopped
 * per row, and each row's guide view keeps its running animation in its tag.
 */
package com.callevex.video.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import app.config.ServerConfig;

import java.util.List;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Index of the highlighted row; -1 means no row is selected, so no position matches it.
     */
    private int selectedIdx = -1;
    private List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> withdrawItemData;
    private CashItemClickListener onItemClickListener;

    public CashingInfoAdapter(Context context,List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> withdrawItemData) {
        this.context = context;
        this.withdrawItemData = withdrawItemData;
    }

    /**
     * A row click only reports its position, so the host calls this to move the highlight.
     * notifyDataSetChanged rebinds all rows so the old row loses its selected style.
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
        // With a null parent the layout's root layout_* attributes are ignored, and RecyclerView
        // supplies default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.cashing_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        handleType(holder,position);
    }

    private void handleType(RecyclerView.ViewHolder holder, int position) {
        CashingInfoAdapter.ViewHolder viewHolder = (CashingInfoAdapter.ViewHolder) holder;
        ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean item = withdrawItemData.get(position);
        viewHolder.cash_title.setText(item.getAmount());
        // The amount text must be numeric, because parseDouble throws on anything else and on
        // null.
        double amount = Double.parseDouble(item.getAmount());
        // Only an entry whose parsed amount equals 0.3 and whose status is 1 gets the guide. Every
        // other row hides it, because a recycled row may still show one from an earlier item.
        if (amount == 0.3 && item.getStatus() == 1) {
            addHandGuide(viewHolder.iv_guide_withdraw);
        } else {
            removeHandGuide(viewHolder.iv_guide_withdraw);
        }
        // The selected style runs after the guide step, so it overrides it. A selected 0.3 row
        // with status 1 has its guide started and then stopped, which leaves it hidden.
        boolean isSelected = selectedIdx == position;
        if (isSelected) {
            removeHandGuide(viewHolder.iv_guide_withdraw);
            viewHolder.cash_title.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_select);
            // The checkbox image stays hidden whether the row is selected or not.
            viewHolder.cashing_item_checkbox.setVisibility(View.GONE);
        } else {
            viewHolder.cash_title.setTextColor(Color.parseColor("#792A16"));
            viewHolder.tvYuan.setTextColor(Color.parseColor("#792A16"));
            viewHolder.cash_item_root.setBackgroundResource(R.drawable.person_cash_item_no_select);
            viewHolder.cashing_item_checkbox.setVisibility(View.GONE);
        }
        // A count of zero or less hides the label. A positive count shows login days when
        // ServerConfig.dszsyFlag is "s1", and the remaining count otherwise.
        if (item.getCount() > 0){
            viewHolder.tvCount.setVisibility(View.VISIBLE);
            if (ServerConfig.dszsyFlag.equals("s1")){
                viewHolder.tvCount.setText("登录" + item.getTerm().getUserInfo_continuous_login_days() + "天");
            } else {
                viewHolder.tvCount.setText("剩余" + item.getCount() + "次");
            }
        } else {
            viewHolder.tvCount.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row reports the position it was
        // last bound to. The listener field is read at click time, so one set after binding still
        // receives clicks.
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
        // A null list shows zero rows and never reaches handleType.
        return withdrawItemData == null ? 0 : withdrawItemData.size();
    }

    public void setOnItemClickListener(CashItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Caches the row's child views once per inflated row, so each bind skips the findViewById
     * lookups.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cash_item_root;
        TextView cash_title;
        ImageView cashing_item_checkbox;
        ImageView iv_guide_withdraw;
        TextView tvCount, tvYuan;

        public ViewHolder(View view) {
            super(view);
            cash_item_root = view.findViewById(R.id.cash_item_root);
            cash_title = view.findViewById(R.id.txt_cashing_item_title);
            cashing_item_checkbox = view.findViewById(R.id.cashing_item_checkbox);
            iv_guide_withdraw = view.findViewById(R.id.iv_guide_withdraw);
            tvCount = view.findViewById(R.id.tv_count);
            tvYuan = view.findViewById(R.id.tv_yuan);
        }
    }

    public interface CashItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Pulses the view from 1.0 to 1.15 and back on both axes, with each 500 ms cycle repeating
     * until removeHandGuide. bringToFront draws it above its siblings. The view's tag keeps the
     * pulse, so a rebind replaces the one it started before.
     */
    private void addHandGuide(View view) {
        // Stops any pulse left on this view from an earlier bind, so two sets never drive the same
        // scale at once.
        if (view.getTag() instanceof AnimatorSet) {
            ((AnimatorSet) view.getTag()).cancel();
        }
        view.setVisibility(View.VISIBLE);

        //手势放大缩小
        final AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        // Each cycle goes 1.0 → 1.15 → 1.0, so a repeat starts where the last one ended and the
        // view never jumps in size.
        ObjectAnimator scaleX =
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY =
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration is applied to each child, so one pulse of either axis lasts 500 ms.
        // The infinite repeat on the children keeps it looping.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        view.bringToFront();
        view.setTag(animatorSet);
        animatorSet.start();
    }

    /**
     * Acts only on a visible view, and stops its pulse. A null or already hidden view is left
     * untouched.
     */
    private void removeHandGuide(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // clearAnimation only stops a view Animation. The AnimatorSet kept in the tag has to
            // be cancelled on its own.
            view.clearAnimation();
            if (view.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) view.getTag()).cancel();
            }
            view.setVisibility(View.GONE);
        }
    }

}
