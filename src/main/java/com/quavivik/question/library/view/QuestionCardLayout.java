/*
 * Renders one row of a question card grid, reused on both the answering page and the result page.
 * The row is either a section header or up to five numbered question options. bind picks the mode
 * from the QuestionGroup type and pageStyle. It then resets the five option TextViews to hidden
 * with a base style and reveals and restyles one per question. Each option carries its group and
 * child position as view tags written during bind, and the click handlers read them back for the
 * listener.
 */
package com.quavivik.question.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.question.library.model.Question;

import java.util.List;

import common.QuestionGroup;
import common.QuestionManager;

/**
 * 每一张Question Card控件【一排五个选项】
 */
public class QuestionCardLayout extends LinearLayout {

    private static final String TAG = "XLayout";
    /**
     * Read only inside the option click handlers, so it must be set before the user taps an
     * option.
     */
    private OnClickQuestionCardLayoutItemListener itemClickListener;
    private TextView headNameText;
    private TextView rotateText;
    private TextView rotateTipText;
    /**
     * The five option slots, addressed by index 0 to 4 in setItemText, setItemStyle and
     * setItemTags.
     */
    private TextView index1Text, index2Text, index3Text, index4Text, index5Text;
    /**
     * Containers for the two row modes; setCategoryVisible shows one and hides the other with
     * GONE.
     */
    private RelativeLayout categoryParent, questionParent;

    public QuestionCardLayout(Context context) {
        this(context, null);
    }

    public QuestionCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the XML root's layout params are not applied; addView
        // then attaches it with this LinearLayout's default params.
        View v = View.inflate(getContext(), R.layout.question_card_layout, null);
        categoryParent = (RelativeLayout) v.findViewById(R.id.tv_Category_parent);
        headNameText = (TextView) v.findViewById(R.id.tv_Category_name);
        index1Text = (TextView) v.findViewById(R.id.tv_Question_Index1);
        index2Text = (TextView) v.findViewById(R.id.tv_Question_Index2);
        index3Text = (TextView) v.findViewById(R.id.tv_Question_Index3);
        index4Text = (TextView) v.findViewById(R.id.tv_Question_Index4);
        index5Text = (TextView) v.findViewById(R.id.tv_Question_Index5);
        rotateText = (TextView) v.findViewById(R.id.tv_Category_right_rotate);
        rotateTipText = (TextView) v.findViewById(R.id.tv_Category_right_rotate_tip);
        questionParent = (RelativeLayout) v.findViewById(R.id.tv_Question_Parent);
        addView(v);
        // Listeners are attached once here; per-bind data reaches them only through the view tags,
        // so a reused row needs no new listeners.
        setClickListeners();
    }

    /**
     * 配置事件监听
     */
    public void setOnClickQuestionCardLayoutItemListener(OnClickQuestionCardLayoutItemListener listener) {
        this.itemClickListener = listener;
    }

    private void setClickListeners() {
        index1Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags come from setItemTags during bind; the unchecked cast expects an
                // Integer under each key.
                int groupPosition = (Integer) v.getTag(R.id.question_card_view_groupId_key);
                int childPosition = (Integer) v.getTag(R.id.question_card_view_positionId_key);
                itemClickListener.onClickQuestionCardLayoutItem(groupPosition, childPosition, index1Text);
            }
        });
        index2Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (Integer) v.getTag(R.id.question_card_view_groupId_key);
                int childPosition = (Integer) v.getTag(R.id.question_card_view_positionId_key);
                itemClickListener.onClickQuestionCardLayoutItem(groupPosition, childPosition, index2Text);
            }
        });
        index3Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (Integer) v.getTag(R.id.question_card_view_groupId_key);
                int childPosition = (Integer) v.getTag(R.id.question_card_view_positionId_key);
                itemClickListener.onClickQuestionCardLayoutItem(groupPosition, childPosition, index3Text);
            }
        });
        index4Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (Integer) v.getTag(R.id.question_card_view_groupId_key);
                int childPosition = (Integer) v.getTag(R.id.question_card_view_positionId_key);
                itemClickListener.onClickQuestionCardLayoutItem(groupPosition, childPosition, index4Text);
            }
        });
        index5Text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int groupPosition = (Integer) v.getTag(R.id.question_card_view_groupId_key);
                int childPosition = (Integer) v.getTag(R.id.question_card_view_positionId_key);
                itemClickListener.onClickQuestionCardLayoutItem(groupPosition, childPosition, index5Text);
            }
        });
    }

    /**
     * 设置选项标题
     */
    private void setItemText(int index, String text) {
        // Negative indexes return silently; indexes above 4 reach the default branch and are only
        // logged, so a group with more than five questions shows just the first five.
        if (index < 0) {
            return;
        }
        switch (index) {
            case 0:
                index1Text.setText(text);
                index1Text.setVisibility(View.VISIBLE);
                break;
            case 1:
                index2Text.setText(text);
                index2Text.setVisibility(View.VISIBLE);
                break;
            case 2:
                index3Text.setText(text);
                index3Text.setVisibility(View.VISIBLE);
                break;
            case 3:
                index4Text.setText(text);
                index4Text.setVisibility(View.VISIBLE);
                break;
            case 4:
                index5Text.setText(text);
                index5Text.setVisibility(View.VISIBLE);
                break;
            default:
                Log.e(TAG, "hideItem default -> ");
                break;
        }
    }

    /**
     * 隐藏所有Item
     */
    private void hideItems() {
        // INVISIBLE rather than GONE, so hidden slots still occupy their space in the layout.
        index5Text.setVisibility(View.INVISIBLE);
        index4Text.setVisibility(View.INVISIBLE);
        index3Text.setVisibility(View.INVISIBLE);
        index2Text.setVisibility(View.INVISIBLE);
        index1Text.setVisibility(View.INVISIBLE);
    }

    // 设置某个选项的样式
    private void setItemStyle(int index, int bgResId, int textColor) {
        // Unlike setItemText, out-of-range indexes fall through here without any log.
        switch (index) {
            case 0:
                index1Text.setBackgroundResource(bgResId);
                index1Text.setTextColor(textColor);
                break;
            case 1:
                index2Text.setBackgroundResource(bgResId);
                index2Text.setTextColor(textColor);
                break;
            case 2:
                index3Text.setBackgroundResource(bgResId);
                index3Text.setTextColor(textColor);
                break;
            case 3:
                index4Text.setBackgroundResource(bgResId);
                index4Text.setTextColor(textColor);
                break;
            case 4:
                index5Text.setBackgroundResource(bgResId);
                index5Text.setTextColor(textColor);
                break;
            default:
                break;
        }
    }

    // 设置所有选项样式
    private void setAllItemStyle(int textColor, int bgResId) {
        // Any exception while restyling is caught and discarded, and bind continues either way.
        try {
            index1Text.setTextColor(textColor);
            index2Text.setTextColor(textColor);
            index3Text.setTextColor(textColor);
            index4Text.setTextColor(textColor);
            index5Text.setTextColor(textColor);
            index1Text.setBackgroundResource(bgResId);
            index2Text.setBackgroundResource(bgResId);
            index3Text.setBackgroundResource(bgResId);
            index4Text.setBackgroundResource(bgResId);
            index5Text.setBackgroundResource(bgResId);
        } catch (Exception ex) {

        }
    }

    // 判断类型 -> 设置布局可见
    private void setCategoryVisible(boolean isCategory) {
        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id.
        if (categoryParent != null) {
            categoryParent.setVisibility(isCategory ? View.VISIBLE : View.GONE);
        }
        if (questionParent != null) {
            questionParent.setVisibility(isCategory ? View.GONE : View.VISIBLE);
        }
    }

    // 设置Head name
    private void setHeadName(String head) {
        if (headNameText != null) {
            headNameText.setText(head);
        }
    }

    // 显示 【排行%】 提示
    private void showRotateTip() {
        if (rotateTipText != null) {
            rotateTipText.setVisibility(View.VISIBLE);
        }
        if (rotateText != null) {
            rotateText.setVisibility(View.VISIBLE);
        }
    }

    // 设置 【排行%】
    private void setRotateText(float percent) {
        if (rotateText != null) {
            // The float is concatenated as is, so 75f shows as "75.0%".
            rotateText.setText(percent + "%");
        }
    }

    // 隐藏 【排行%】 提示
    private void hideRotateTip() {
        if (rotateTipText != null) {
            rotateTipText.setVisibility(View.GONE);
        }
        if (rotateText != null) {
            rotateText.setVisibility(View.GONE);
        }
    }

    // 因为展示答题以及结果 同时使用该控件, data为 【问题列表】
    // pageStyle 1001 结果页面 | 其他 答题页面
    public void bind(QuestionGroup data, int pageStyle, int groupPosition) {

        // Type 1 marks a header row; every other type is treated as a question row.
        if (data.getType() == 1) {
            // Head item -> 填充headText
            setCategoryVisible(true);
            setHeadName(data.getSection().getTitle());
            // Hidden first so that a reused row bound on the answering page does not keep the rate
            // shown by an earlier result-page bind.
            hideRotateTip();
            if (pageStyle == 1001) {
                showRotateTip();
                // The rate is looked up in QuestionManager by the section's id.
                setRotateText(QuestionManager.getInstance().getSectionRightRate(data.getSection().getSectionId()));
            }
        } else {
            // Question item -> 填充Index排序, 重设Visible
            setCategoryVisible(false);
            List<Question> questionForCard = data.getQuestions();
            // A null or empty list hides all options from an earlier bind and returns.
            if (questionForCard == null || questionForCard.size() <= 0) {
                hideItems();
                return;
            }
            // Every slot is hidden before the loop, which reveals only slots 0 to size-1; with 3
            // questions, slots 3 and 4 stay invisible.
            hideItems();
            // 所有选项默认背景 textColor
            if (pageStyle == 1001) {
                // On the result page the base look is the questions_worry background, so
                // unanswered questions keep it; the answering page uses the normal option
                // background.
                setAllItemStyle(getContext().getResources().getColor(R.color.question_result_item_text_color), R.drawable.questions_worry);
            } else {
                setAllItemStyle(getContext().getResources().getColor(R.color.question_card_item_text_color), R.drawable.questions_option_normal);
            }
            for (int i = 0; i < questionForCard.size(); i++) {
                Question question = questionForCard.get(i);
                // Tags are rewritten on each bind so a reused row reports its current group
                // position, not the one it was first bound with.
                setItemTags(groupPosition, i);
                // The label is the question's sequence value, not the loop index.
                setItemText(i, String.valueOf(question.getSequence()));
                if (pageStyle == 1001) {
                    // 结果页面
                    String answers = QuestionManager.getInstance().getUserAnswer(question.getQuestionId());
                    // A null or empty saved answer keeps the base style from setAllItemStyle; only
                    // answered questions are marked right or wrong.
                    if (answers != null && !"".equals(answers)) {
                        boolean isCorrectAnswers = QuestionManager.getInstance().isAnswerCorrect(question, answers);
                        if (isCorrectAnswers) {
                            // 正确
                            setItemStyle(i, R.drawable.questions_option_right, getContext().getResources().getColor(com.quavivik.R.color.white));
                        } else {
                            // 错误
                            setItemStyle(i, R.drawable.questions_option_worry, getContext().getResources().getColor(R.color.question_result_item_text_color));
                        }
                    }
                } else {
                    // 答题页面
                    String answers = QuestionManager.getInstance().getUserAnswer(question.getQuestionId());
                    // On the answering page any non-empty saved answer gets the same highlighted
                    // style used for correct results, whether it is correct or not.
                    if (answers != null && !"".equals(answers)) {
                        setItemStyle(i, R.drawable.questions_option_right, getContext().getResources().getColor(com.quavivik.R.color.white));
                    }
                }
            }
        }
    }

    /**
     * Stores the group and child position on the matching slot under two id keys for the click
     * handlers; child indexes above 4 are ignored.
     */
    private void setItemTags(int pGroupPosition, int pChildPosition) {
        switch (pChildPosition) {
            case 0:
                index1Text.setTag(R.id.question_card_view_groupId_key, pGroupPosition);
                index1Text.setTag(R.id.question_card_view_positionId_key, pChildPosition);
                break;
            case 1:
                index2Text.setTag(R.id.question_card_view_groupId_key, pGroupPosition);
                index2Text.setTag(R.id.question_card_view_positionId_key, pChildPosition);
                break;
            case 2:
                index3Text.setTag(R.id.question_card_view_groupId_key, pGroupPosition);
                index3Text.setTag(R.id.question_card_view_positionId_key, pChildPosition);
                break;
            case 3:
                index4Text.setTag(R.id.question_card_view_groupId_key, pGroupPosition);
                index4Text.setTag(R.id.question_card_view_positionId_key, pChildPosition);
                break;
            case 4:
                index5Text.setTag(R.id.question_card_view_groupId_key, pGroupPosition);
                index5Text.setTag(R.id.question_card_view_positionId_key, pChildPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the group position passed to bind, the slot index from 0 to 4, and the tapped
     * TextView.
     */
    public interface OnClickQuestionCardLayoutItemListener {
        public void onClickQuestionCardLayoutItem(int groupPosition, int childPosition, View view);
    }
}
