/*
 * Renders a questionnaire with one row per QuestionnaireEntity. Questions with is_many 0 become a
 * RadioGroup of single-choice options, and all others become a column of CheckBoxes. Answers are
 * written into selectList, a second list the caller supplies and reads back through
 * getQuestionList. Its entry at each position holds the chosen answer texts for the question at
 * that position. Every change to a question's answers calls OnQuestionItemClickListener with the
 * position, and isSelect reports whether each question in selectList has at least one answer.
 */
package com.callevex.video.home.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.callevex.video.home.play.entity.QuestionnaireEntity;

import app.config.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "QuestionListAdapter";
    /**
     * The constructor replaces this list. Rows come from it, and the options of each row come from
     * that entry's answer_list.
     */
    private List<QuestionnaireEntity> questionListBeanList = new ArrayList<>();
    /**
     * Needs an entry at every position of the question list, each with a mutable answer_list,
     * because it is indexed by row position and edited in place.
     */
    private List<QuestionnaireEntity> selectList = new ArrayList<>();
    private Context mContext;
    /**
     * Called after each answer change without a null check, so it must be set before the user
     * picks an option.
     */
    private OnQuestionItemClickListener onQuestionItemClickListner;

    public void setOnQuestionItemClickListner(OnQuestionItemClickListener onQuestionItemClickListner) {
        this.onQuestionItemClickListner = onQuestionItemClickListner;
    }

    /**
     * An empty selectList gives true; any question with an empty answer_list gives false.
     */
    public boolean isSelect() {
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getAnswer_list().size() == 0)
                return false;
        }
        return true;
    }

    public List<QuestionnaireEntity> getQuestionList() {
        return selectList;
    }

    public QuestionListAdapter(Context context, List<QuestionnaireEntity> list, List<QuestionnaireEntity> selectList) {
        super();
        mContext = context;
        questionListBeanList = list;
        this.selectList = selectList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.d(TAG, "QuestionListAdapter onCreateViewHolder ");
        // View type 1 is single choice, using the radio layout and QuestionHolder; type 2 is
        // multiple choice, using the checkbox layout and QuestionHolder2.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_questio_item_radio, viewGroup, false);
            return new QuestionHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_questio_item_check, viewGroup, false);
            return new QuestionHolder2(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        Logger.d(TAG, "QuestionListAdapter onBindViewHolder ");
        if (questionListBeanList == null) return;
        // Dispatches on the same type as onCreateViewHolder, so the cast inside each handler
        // matches the holder built for that row.
        if (getItemViewType(position) == 1) {
            handleQuestion(viewHolder, questionListBeanList.get(position), position);
        } else {
            handleQuestion2(viewHolder, questionListBeanList.get(position), position);
        }
    }

    private void handleQuestion(RecyclerView.ViewHolder viewHolder, QuestionnaireEntity entity, final int position) {
        final QuestionHolder questionHolder = ((QuestionHolder) viewHolder);
        // The group listener is removed before the options are cleared, so clearing a recycled
        // group does not call the listener for the row it showed before.
        questionHolder.check_group.setOnCheckedChangeListener(null);
        questionHolder.check_group.removeAllViews();
        questionHolder.check_group.clearCheck();
        for (int i = 0; i < entity.getAnswer_list().size(); i++) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.questio_item_radiobutton, null);
            // Option ids are their indexes 0 to n-1, unique within this group.
            radioButton.setId(i);
            radioButton.setText(entity.getAnswer_list().get(i));
            LinearLayout.LayoutParams RadioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RadioParams.setMargins(10, 10, 0, 0);
            radioButton.setLayoutParams(RadioParams);//按钮的初始化
            // Each button swaps its own text colour and background as it is checked or unchecked.
            // The RadioGroup unchecks the previous button, so only one button looks selected.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.setBackgroundResource(R.drawable.question_selector_long);
                    } else {
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);
                    }
                }
            });
            questionHolder.check_group.addView(radioButton);
        }
        // A lone question gets no number. Otherwise the title is the id, a dot and the text, so id
        // 3 puts '3.' before the question.
        if (questionListBeanList.size() == 1) {
            questionHolder.tv_question_title.setText(entity.getQuestion());
        } else {
            questionHolder.tv_question_title.setText(entity.getId() + "." + entity.getQuestion());
        }
        questionHolder.tv_question_title.setGravity(Gravity.CENTER);
        questionHolder.check_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Finds the checked button and replaces the stored answers with its text, so a
                // radio question holds at most one answer.
                for (int j = 0; j < questionHolder.check_group.getChildCount(); j++) {
                    RadioButton radioButton = (RadioButton) questionHolder.check_group.getChildAt(j);
                    if (radioButton.isChecked()) {
                        selectList.get(position).getAnswer_list().clear();
                        selectList.get(position).getAnswer_list().add(radioButton.getText().toString());
                    }
                }
                onQuestionItemClickListner.onQuestionItemClick(position);
            }
        });
    }

    private void handleQuestion2(RecyclerView.ViewHolder viewHolder, QuestionnaireEntity entity, final int position) {
        final QuestionHolder2 questionHolder = ((QuestionHolder2) viewHolder);
        // The CheckBoxes are rebuilt unchecked on each bind. Each listener is attached only after
        // setId, setText and addView.
        questionHolder.check_box.removeAllViews();
        for (int i = 0; i < entity.getAnswer_list().size(); i++) {
            final CheckBox checkBox = ((CheckBox) LayoutInflater.from(mContext).inflate(R.layout.questio_item_checkbox, null));
            checkBox.setId(i);
            checkBox.setText(entity.getAnswer_list().get(i));
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkParams.setMargins(10, 10, 0, 0);
            checkBox.setLayoutParams(checkParams);//按钮的初始化
            questionHolder.check_box.addView(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        // Checking appends the option text, so answers keep the order in which
                        // they were ticked.
                        selectList.get(position).getAnswer_list().add(checkBox.getText().toString());
                    } else {
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);
                        // Removing through the Iterator avoids a ConcurrentModificationException.
                        // Every stored answer equal to the text is removed, so two options with
                        // the same text are both dropped.
                        for (Iterator<String> iterator = selectList.get(position).getAnswer_list().iterator(); iterator.hasNext(); ) {
                            String answer = iterator.next();
                            if (answer.equals(checkBox.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }
                    onQuestionItemClickListner.onQuestionItemClick(position);
                }
            });
        }
        if (questionListBeanList.size() == 1) {
            questionHolder.tv_question_title.setText(entity.getQuestion());
        } else {
            questionHolder.tv_question_title.setText(entity.getId() + "." + entity.getQuestion());
        }
        questionHolder.tv_question_title.setGravity(Gravity.CENTER);
    }

    @Override
    public int getItemViewType(int position) {
        // is_many 0 maps to view type 1; any other value maps to 2.
        if (questionListBeanList.get(position).getIs_many() == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return questionListBeanList == null ? 0 : questionListBeanList.size();
    }


    public final class QuestionHolder extends RecyclerView.ViewHolder {
        public RadioGroup check_group;
        private final TextView tv_question_title;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            check_group = (RadioGroup) itemView.findViewById(R.id.check_group);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
        }
    }

    public final class QuestionHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout check_box;
        private final TextView tv_question_title;

        public QuestionHolder2(@NonNull View itemView) {
            super(itemView);
            check_box = (LinearLayout) itemView.findViewById(R.id.check_box);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Receives the row position after that row's answers in selectList have changed.
     */
    public interface OnQuestionItemClickListener {
        void onQuestionItemClick(int position);
    }
}
