/*
 * Shows one learning card in one of two modes, picked by the runtime type of the object passed to
 * update. Lesson mode lists test schedules, oral courses and classes under a learning count and up
 * to three avatars. Task mode shows a single reading-progress row. The constructors inflate and
 * bind the layout, and the card shows its default view until update runs. Both modes clear
 * lessonContent and refill it with fresh LessonItem rows from createLessonItem. With no usable
 * data, the defaultCardViewSize flag decides between the default view and hiding the card.
 */
package com.quavivik.hjclass.widgets.learningcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.GraduationClassActivity;
import com.quavivik.hjclass.activity.main.ClassListActivity;
import com.quavivik.hjclass.adapter.model.LessonCardEntity;
import com.quavivik.hjclass.adapter.model.LessonCardModel;
import com.quavivik.hjclass.adapter.model.TaskBean;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.model.HitalkTestLessonModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import o.AccountManager2;
import o.AppPreferences;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.ImageLoaderHelper;
import o.PreferenceKeys;

/**
 * Clicks are handled only for classListBtn, which initViews registers with this card.
 */
public class LessonCard extends BaseCardView implements View.OnClickListener {
    /**
     * ButterKnife.bind in initViews fills these fields, so they are null before that call.
     */
    @Bind(R.id.ll_task_container_card_task)
    LinearLayout lessonContent;

    @Bind(R.id.learn_count_layout)
    View learnCountLayout;

    @Bind(R.id.btn_goto_classlist_card_task)
    View classListBtn;

    @Bind(R.id.learning_count_text)
    TextView learningCountText;

    @Bind(R.id.avatar1)
    CircleImageView avatar1;
    @Bind(R.id.avatar2)
    CircleImageView avatar2;
    @Bind(R.id.avatar3)
    CircleImageView avatar3;


    public LessonCard(Context context) {
        super(context);
        initViews(context);
    }

    public LessonCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LessonCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With a non-null root, inflate attaches the layout to the card and returns the card
        // itself, so the later lookups search the whole card.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_learn_card_lesson, this);
        ButterKnife.bind(this, view);
        initCommonView(view);
        // The blank default image shows until update supplies data.
        setCardDefaultViewBg(R.drawable.newmyclass1_blank_task);
        showCardDefaultView();

        classListBtn.setOnClickListener(this);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Only the first TaskBean of the items list is shown, as one progress row, and the
     * learning-count block is hidden.
     */
    private void showTaskCard(TaskCardEntity taskCardEntity, boolean defaultCardViewSize) {
        // A null entity, data or items list falls back to the default view when
        // defaultCardViewSize is true, and hides the card otherwise.
        if (taskCardEntity == null || taskCardEntity.getData() == null || taskCardEntity.getData().getItems() == null) {
            if (defaultCardViewSize) {
                setVisibility(View.VISIBLE);
                showCardDefaultView();
            } else {
                setVisibility(View.GONE);
            }
            return;
        }

        setVisibility(View.VISIBLE);
        showCardContentView();

        setTopTitle(taskCardEntity.title);
        learnCountLayout.setVisibility(View.GONE);
        lessonContent.removeAllViews();

        // An empty items list makes get(0) throw before the row is added; the catch prints it and
        // leaves lessonContent empty while the content view stays shown.
        LessonItem lessonItem = createLessonItem();
        try {
            TaskBean bean = taskCardEntity.getData().getItems().get(0);
            lessonContent.addView(lessonItem, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            lessonItem.bindTaskProgress(bean.getClass_name(), bean.getTask_count(), bean.getTask_finish_count());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the count and avatars, then adds rows for test schedules, then oral courses, then
     * classes, in that order.
     */
    private void showLessonCard(LessonCardEntity lessonCardEntity, boolean defaultCardViewSize) {
        if (lessonCardEntity == null || lessonCardEntity.data == null
                || lessonCardEntity.data.isEmpty()) {
            if (defaultCardViewSize) {
                setVisibility(View.VISIBLE);
                showCardDefaultView();
            } else {
                setVisibility(View.GONE);
            }
            return;
        }

        setVisibility(View.VISIBLE);
        showCardContentView();

        setTopTitle(lessonCardEntity.title);
        // All avatars are hidden first, so a rebind with fewer avatars leaves no stale ones
        // visible.
        avatar1.setVisibility(View.GONE);
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);

        learnCountLayout.setVisibility(View.VISIBLE);
        String count = String.valueOf(lessonCardEntity.data.todayLearningCount);
        // Counts of 100000 or more are capped in the text: 123456 shows as 99999+, while 99999
        // shows as is.
        if (lessonCardEntity.data.todayLearningCount >= 100000) {
            //超过6位数, 显示为99999+
            count = "99999+";
        }
        learningCountText.setText(count);
        if (lessonCardEntity.data.todayLearningMenteeAvatars != null && lessonCardEntity.data
                .todayLearningMenteeAvatars.length > 0) {
            // Only indexes 0 to 2 have a case, so with five avatars the three slots are filled and
            // the last two are ignored.
            for (int i = 0; i < lessonCardEntity.data.todayLearningMenteeAvatars.length; i++) {
                String avatar = lessonCardEntity.data.todayLearningMenteeAvatars[i];
                switch (i) {
                    case 0:
                        avatar1.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(avatar, avatar1);
                        break;
                    case 1:
                        avatar2.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(avatar, avatar2);
                        break;
                    case 2:
                        avatar3.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.displayImage(avatar, avatar3);
                        break;

                }
            }
        }

        lessonContent.removeAllViews();
        List<HitalkTestLessonModel> hiTalkList = lessonCardEntity.data.testScheduleList;
        List<LessonCardModel.ClassInfo> classList = lessonCardEntity.data.classList;
        List<LessonCardModel.OralInfo> oralList = lessonCardEntity.data.oralInfoList;

        // addIndex counts rows across all three lists, so a divider goes before every row except
        // the very first. For example, two tests and one class give row, divider, row, divider,
        // row.
        int addIndex = 0;

        if (hiTalkList != null && hiTalkList.size() != 0) {
            for (HitalkTestLessonModel hitalkTestLessonModel : hiTalkList) {
                LessonItem lessonItem = createLessonItem();
                lessonItem.bindTestLesson(hitalkTestLessonModel);
                if (addIndex != 0) {
                    addDivider(lessonContent);
                }
                lessonContent.addView(lessonItem, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                addIndex++;
            }
        }

        if (oralList != null && oralList.size() != 0) {
            for (LessonCardModel.OralInfo oralInfo : oralList) {
                LessonItem lessonItem = createLessonItem();
                lessonItem.bindOralInfo(oralInfo);
                if (addIndex != 0) {
                    addDivider(lessonContent);
                }
                lessonContent.addView(lessonItem, new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                addIndex++;
            }
        }

        if (classList != null && classList.size() != 0) {
            for (LessonCardModel.ClassInfo classInfo : classList) {
                LessonItem lessonItem = createLessonItem();
                lessonItem.bindClassInfo(classInfo);
                if (addIndex != 0) {
                    addDivider(lessonContent);
                }
                lessonContent.addView(lessonItem, new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                addIndex++;
            }
        }

        checkPendingCard();
    }

    /**
     * Each row gets the card's current user type, which LessonItem sends with its click events.
     */
    @NonNull
    private LessonItem createLessonItem() {
        LessonItem lessonItem = new LessonItem(getContext());
        lessonItem.setUserType(getUserType());
        return lessonItem;
    }

    /**
     * 添加分割线
     */
    private void addDivider(LinearLayout lessonContent) {
        // The divider is 0.5dp tall, inset 87dp on the left and 19dp on the right, in #E6E6E6.
        // Each size goes through DisplayUtils.dip2px with the card's context.
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#E6E6E6"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(getContext(), 0.5f));
        dividerParams.leftMargin = DisplayUtils.dip2px(getContext(), 87);
        dividerParams.rightMargin = DisplayUtils.dip2px(getContext(), 19);
        lessonContent.addView(view, dividerParams);
    }

    /**
     * Data of any other type, including null, matches neither branch and leaves the card as it is.
     */
    @Override
    public void update(Object data, boolean defaultCardViewSize) {
        if (data instanceof LessonCardEntity) {
            showLessonCard((LessonCardEntity) data, defaultCardViewSize);
        } else if (data instanceof TaskCardEntity) {
            showTaskCard((TaskCardEntity) data, defaultCardViewSize);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_classlist_card_task:
                Context context = getContext();
                // Navigation runs only from an Activity that is not finishing; any other context
                // makes the click do nothing.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    // User type "3" opens GraduationClassActivity. Every other type opens the
                    // class list and logs class_classList with the BI user state for that type.
                    if (getUserType().equals("3")) {
                        GraduationClassActivity.start((Activity) context);
                    } else {
                        ClassListActivity.startActivity(context);
                        //班级列表页
                        BIUtils.onEvent(getContext(), "class_classList",
                                new String[]{"user_state"},
                                new String[]{ClassHomepageUtils.getBiUserState(getUserType())});
                    }
                }

                break;
        }
    }

    private void checkPendingCard() {
        // Reads a per-user boolean keyed by the current account id, which is true when the key is
        // absent.
        String key = PreferenceKeys.getUserCardKey(AccountManager2.getUserId());
        boolean hasPendingCard = AppPreferences.getInstance(getContext())
                .getBoolean(key, true);

        if (!hasPendingCard) {
            return;
        }

        if (cardCallBack == null) {
            return;
        }
    }

    /**
     * Returns the button bound in initViews, whose click listener is this card unless other code
     * replaces it.
     */
    public View getClassListBtn() {
        return classListBtn;
    }
}
