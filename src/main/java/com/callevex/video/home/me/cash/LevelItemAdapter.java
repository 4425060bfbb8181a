/*
 * Lists level rows, each showing a level text and an extract ratio text, with a divider under
 * every row except the last. Both strings are parsed as HTML, so inline markup in them is rendered
 * rather than shown as text. The adapter has no selection or click handling and only reflects the
 * list it was given.
 */
package com.callevex.video.home.me.cash;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import java.util.List;

public class LevelItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Read on each bind and count. A null list shows no rows.
     */
    List<NewExtractCashEntity.DataBean.ExtractConfigBean.ExtractCashLevelConfBean> mLevelList;

    public LevelItemAdapter(Context context,List<NewExtractCashEntity.DataBean.ExtractConfigBean.ExtractCashLevelConfBean> levelList) {
        this.context = context;
        this.mLevelList = levelList;
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.person_level_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LevelItemAdapter.ViewHolder viewHolder = (LevelItemAdapter.ViewHolder) holder;
        NewExtractCashEntity.DataBean.ExtractConfigBean.ExtractCashLevelConfBean item = mLevelList.get(position);
        // fromHtml renders tags in the text, such as colors or bold, so the markup does not appear
        // literally.
        viewHolder.tvLevel.setText(Html.fromHtml(item.getLevel()));
        viewHolder.tvPro.setText(Html.fromHtml(item.getExtract_ratio()));
        // Hides the divider under the final row. With three items, only position 2 hides it.
        if (position == mLevelList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            // Reset to visible because a recycled holder may have been the last row before.
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mLevelList == null ? 0 : mLevelList.size();
    }

  

    public final class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLevel, tvPro;
        View line;

        public ViewHolder(View view) {
            super(view);
            tvLevel = view.findViewById(R.id.tv_level);
            tvPro = view.findViewById(R.id.tv_pro);
            line = view.findViewById(R.id.line);
        }
    }


}
