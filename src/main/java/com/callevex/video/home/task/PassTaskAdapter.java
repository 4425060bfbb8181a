/*
 * Shows a list of tasks in a RecyclerView. Each row has a rich-text title, a progress count and
 * bar, a reward amount and an action button. The adapter keeps the list it is given and reads it
 * on every bind, comparing current_count with task_count to pick the unfinished or finished look.
 * A click on the button or the Lottie view opens the answer page through PageRouter while the task
 * is unfinished. Once it is finished, the click passes the task to the registered
 * ItemClickListener, so finished-task clicks are delivered only after a listener is set.
 */
package com.callevex.video.home.task;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.liquid.box.R;
import com.callevex.video.home.task.entity.TaskEntity;

import app.config.RichTextUtils;
import app.config.PageRouter;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returns 0 for every position, so onCreateViewHolder always takes its first branch, and the
     * cast in handlePassTask holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private static final String TAG = "PassTaskAdapter";
    /**
     * May be null from the constructor; onCreateViewHolder then fills it from the parent before
     * any bind uses it to load assets.
     */
    private Context mContext;
    private List<TaskEntity.DataBean.TaskListBean> tasksListBeans;
    /**
     * When null, clicks on finished tasks do nothing.
     */
    private ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the list reference is stored, so later edits to that list appear only after the caller
     * notifies the adapter.
     */
    public PassTaskAdapter(Context mContext, List<TaskEntity.DataBean.TaskListBean> tasksListBeans) {
        this.mContext = mContext;
        this.tasksListBeans = tasksListBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context when the adapter was built with a null one.
        if (mContext == null)
            mContext = parent.getContext();
        if ( viewType == 0 ) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.task_item_type_1, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.next_level_layout, parent, false);
            return new NextHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a null list the holder is left untouched; getItemCount reports 0 in this case
        // anyway.
        if (tasksListBeans == null) {
            return;
        }
        handlePassTask(holder, position);
    }

    private void handlePassTask(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because every view type is 0 and so every holder is a ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        final TaskEntity.DataBean.TaskListBean task = tasksListBeans.get(position);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/new_version_font.TTF");
        viewHolder.tv_task_title.setTypeface(typeface);
        viewHolder.tv_task_title.setText(RichTextUtils.getRichText(task.getTask_dec()));

        // A task is unfinished while current_count < task_count: 2 of 5 gets the answer
        // background, while 5 of 5 or 6 of 5 gets the receive background.
        if (task.getCurrent_count() < task.getTask_count()) {
            viewHolder.ib_task_btn.setBackgroundResource(R.drawable.task_item_answer);
        } else {
            viewHolder.ib_task_btn.setBackgroundResource(R.drawable.task_item_receive);
        }
        // Only the current count is coloured, so 2 of 5 shows a coloured "2" followed by "/5".
        viewHolder.tv_progress.setText(Html.fromHtml("<font color=#FFF2A8>" + task.getCurrent_count() + "</font>/" + task.getTask_count()));
        viewHolder.task_progress.setMax(task.getTask_count());
        // Progress is clamped to the max, so 7 of 5 fills the bar at 5 instead of passing it.
        viewHolder.task_progress.setProgress(task.getCurrent_count() >= task.getTask_count() ? task.getTask_count() : task.getCurrent_count());

        viewHolder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Task not finished yet: go to the answer page instead of claiming the reward
                if (task.getCurrent_count() < task.getTask_count()) {
                    PageRouter.open("key_answer_page");
                    return;
                }
                // The task is finished here, so the listener decides what claiming it means.
                if (listener != null) {
                    listener.onItemClick(view, task);
                }
            }
        });

        // Applies the same rule as the button, so either view claims a finished task or redirects
        // an unfinished one.
        viewHolder.lottieReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (task.getCurrent_count() < task.getTask_count()) {
                    PageRouter.open("key_answer_page");
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(view, task);
                }
            }
        });

        // Appends a fixed suffix character to the reward value, and every row gets the same icon
        // drawable.
        viewHolder.tv_reward_num.setText(task.getReward() + "元");
        viewHolder.iv_coin_icon.setBackgroundResource(R.drawable.task_red_icon);
    }

    @Override
    public int getItemCount() {
        return tasksListBeans == null ? 0 : tasksListBeans.size();
    }

    /**
     * Called only for tasks whose current_count has reached task_count, with the clicked view,
     * which is either the button or the animation.
     */
    public interface ItemClickListener {
        void onItemClick(View view, final TaskEntity.DataBean.TaskListBean task);
    }

    /**
     * Holds the description text of a next_level_layout row and is created only for a nonzero view
     * type.
     */
    public final class NextHolder extends RecyclerView.ViewHolder {
        public TextView tvNextDesc;

        public NextHolder(View view) {
            super(view);
            tvNextDesc = view.findViewById(R.id.tv_next_desc);
        }
    }

    /**
     * Looks up the row's child views once, so each bind only sets their contents.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ib_task_btn;
        public TextView tv_progress;
        public TextView tv_task_title;
        public TextView tv_reward_num;
        public ImageView iv_coin_icon;
        public ProgressBar task_progress;
        public LottieAnimationView lottieReceive;

        public ViewHolder(View view) {
            super(view);
            ib_task_btn = view.findViewById(R.id.ib_task_btn);
            tv_progress = view.findViewById(R.id.tv_progress);
            tv_task_title = view.findViewById(R.id.tv_task_title);
            tv_reward_num = view.findViewById(R.id.tv_reward_num);
            iv_coin_icon = view.findViewById(R.id.iv_coin_icon);
            task_progress = view.findViewById(R.id.task_progress);
            lottieReceive = view.findViewById(R.id.lottie_receive);
        }

    }
}
