/*
 * Renders one row of a learning card in one of four shapes: a test schedule, a class with study
 * progress, an oral course with a level, or reading-task progress. Each bind method chooses which
 * of the icon, progress ring and label block show, stores its model in mBoundData, and fills the
 * texts and the ring. One click listener serves both the whole row and the action button, and it
 * picks its target screen and BI event from the runtime type of mBoundData, with null meaning the
 * reading list. LessonCard creates each row, calls setUserType, then one bind method.
 */
package com.quavivik.hjclass.widgets.learningcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.ArticleListActivity;
import com.quavivik.hjclass.activity.lesson.NewClassIndex;
import com.quavivik.hjclass.adapter.model.LessonCardModel;
import com.quavivik.hjclass.classdetail.HiTalkClassDetailActivity;
import com.quavivik.hjclass.model.HitalkTestLessonModel;
import com.quavivik.hjclass.widgets.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import o.ClassHomepageUtils;
import o.DateUtils;
import o.DisplayUtils;
import o.ImageLoaderHelper;
import common.SpannableUtils;

public class LessonItem extends LinearLayout {
    @Bind(R.id.lesson_image)
    CircleImageView lessonImage;

    @Bind(R.id.lesson_progress)
    RoundProgressBar progressBar;

    @Bind(R.id.lesson_name)
    TextView lessonName;

    @Bind(R.id.label_layout)
    View labelLayout;
    @Bind(R.id.lesson_label1)
    TextView lessonLabel1;
    @Bind(R.id.lesson_label2)
    TextView lessonLabel2;

    @Bind(R.id.action_btn)
    TextView actionBtn;

    @Bind(R.id.progress_text)
    TextView progressText;

    @Bind(R.id.progress_unit)
    TextView progressUnit;

    /**
     * Holds the model from the last bind call; bindTaskProgress sets it to null, and the click
     * listener reads it to choose its action.
     */
    private Object mBoundData;
    /**
     * Passed to ClassHomepageUtils.getBiUserState for each BI event this row logs; it is null
     * until setUserType is called.
     */
    private String userType;//用户状态类型


    public LessonItem(Context context) {
        super(context);
        initViews();
    }

    public LessonItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LessonItem(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LessonItem(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private void initViews() {
        // The layout is inflated with no parent and then added with an explicit MATCH_PARENT width
        // and WRAP_CONTENT height, since a null root drops the layout's own root parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.study_lesson_item, null);
        ButterKnife.bind(this, view);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The ring is 4dp thick, starts in #4CC740 and counts out of 100, so the progress values
        // the bind methods pass are percentages.
        progressBar.setRoundWidth(DisplayUtils.dip2px(getContext(), 4));
        progressBar.setCricleProgressColor(Color.parseColor("#4CC740"));
        progressBar.setMax(100);

        // A tap anywhere on the row acts the same as the action button.
        view.setOnClickListener(clickListener);
    }

    /**
     * Shows the icon instead of the ring. Visibility is reset before the null check, so a null
     * model still switches the layout but leaves mBoundData and the texts unchanged.
     */
    public void bindTestLesson(HitalkTestLessonModel hitalkTestLessonModel) {

        lessonImage.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        labelLayout.setVisibility(VISIBLE);

        if (hitalkTestLessonModel == null) {
            return;
        }
        mBoundData = hitalkTestLessonModel;

        // testScheduleType 1 picks the newmyclass1_hitalk drawable for getDisplayOptions, and any
        // other value picks newmyclass1_class.
        boolean isHiTalk = (hitalkTestLessonModel.testScheduleType == 1);
        DisplayImageOptions options = ImageLoaderHelper.getDisplayOptions(isHiTalk ? R.drawable
                .newmyclass1_hitalk : R.drawable.newmyclass1_class);
        ImageLoaderHelper.displayImageWithOptions(hitalkTestLessonModel.iconUrl, lessonImage, options);

        lessonName.setText(hitalkTestLessonModel.scheduleName);

        actionBtn.setText(R.string.study_main_my_lesson_enter_class);
        actionBtn.setOnClickListener(clickListener);

        // Statuses 1, 2 and 3 show the start-time label with beginTime formatted as MM-dd HH:mm,
        // and 2 and 3 also turn the date #FFBC01. Status 8 shows only the waiting label. Any other
        // status, or a null result from DateUtils.parseDate, leaves the affected labels as they
        // were.
        if (hitalkTestLessonModel.startStatus == 1 || hitalkTestLessonModel.startStatus == 2 ||
                hitalkTestLessonModel
                        .startStatus == 3) {
            lessonLabel1.setText(R.string.study_main_my_lesson_class_start_time);

            Date date = DateUtils.parseDate(hitalkTestLessonModel.beginTime);
            if (date != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                String dateStr = formatter.format(date);

                lessonLabel2.setText(dateStr);
                if (hitalkTestLessonModel.startStatus != 1) {
                    lessonLabel2.setTextColor(Color.parseColor("#FFBC01"));
                }
            }
        } else if (hitalkTestLessonModel.startStatus == 8) {
            lessonLabel1.setText(R.string.study_main_my_lesson_class_waiting_contact);
        }
    }

    /**
     * Field initializers run before a constructor body, so this listener already exists when
     * initViews attaches it to the row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null mBoundData comes from bindTaskProgress and opens the article list.
            if (mBoundData == null) {
                //跳转到阅读页面
                ArticleListActivity.start(getContext());
                BIUtils.onEvent(getContext(), "class_task_read", new String[]{
                                "user_state"},
                        new String[]{
                                ClassHomepageUtils.getBiUserState(userType)});
                return;
            }
            String lessonId = null;
            boolean isHiTalk = false;
            if (mBoundData instanceof HitalkTestLessonModel) {
                HitalkTestLessonModel test = (HitalkTestLessonModel) mBoundData;
                // Test rows open the detail screen and log class_task_study_demo, then return
                // before the shared class_task_study event.
                HiTalkClassDetailActivity.start(getContext(), test.lessonId, test.startStatus, test
                        .testScheduleType, 2);

                BIUtils.onEvent(getContext(), "class_task_study_demo",
                        new String[]{"user_state", "cate", "demo_state"},
                        new String[]{
                                ClassHomepageUtils.getBiUserState(userType),
                                test.projectId,
                                String.valueOf(test.startStatus)});
                return;

            } else if (mBoundData instanceof LessonCardModel.ClassInfo) {
                // Class rows and oral rows both open NewClassIndex with their classId; only oral
                // rows mark class_type as hiTalk in the event below.
                lessonId = ((LessonCardModel.ClassInfo) mBoundData).classId;
                NewClassIndex.startClassIndex(LessonItem.this.getContext(), lessonId);
            }
            if (mBoundData instanceof LessonCardModel.OralInfo) {
                lessonId = ((LessonCardModel.OralInfo) mBoundData).classId;
                isHiTalk = true;
                NewClassIndex.startClassIndex(LessonItem.this.getContext(), lessonId);
            }


            // An empty classId still opens the screen above but skips the BI event.
            if (TextUtils.isEmpty(lessonId)) {
                return;
            }
            BIUtils.onEvent(getContext(), "class_task_study", new String[]{"class_id", "class_type", "user_state"},
                    new String[]{lessonId, isHiTalk ? "hiTalk" : "normal", ClassHomepageUtils.getBiUserState(userType)});

        }
    };

    /**
     * Shows the ring instead of the icon; as in the other binds, a null model only resets
     * visibility.
     */
    public void bindClassInfo(LessonCardModel.ClassInfo classInfo) {
        lessonImage.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        labelLayout.setVisibility(VISIBLE);

        if (classInfo == null) {
            return;
        }

        mBoundData = classInfo;

        actionBtn.setText(R.string.study_main_my_lesson_enter_class);
        actionBtn.setOnClickListener(clickListener);

        lessonName.setText(classInfo.shortName);

        // The ring gets the rounded value, while the text keeps fractions below 1. For example,
        // 0.4 shows 0.4 over a ring of 0, 45.6 shows 46, and exactly 0 shows 0 rather than 0.0.
        int progress = Math.round(classInfo.studyProgress);
        progressBar.setProgress(progress);

        String textProgress = classInfo.studyProgress < 1 ? String.valueOf(classInfo
                .studyProgress) : String.valueOf
                (progress);
        textProgress = classInfo.studyProgress == 0 ? "0" : textProgress;


        // A study progress below the class plan turns the ring #FFBC01; progress on or above the
        // plan keeps #4CC740.
        boolean outOfProgress = classInfo.studyProgress < classInfo.classPlanStudyProgress;
        progressBar.setCricleProgressColor((outOfProgress) ? Color.parseColor("#FFBC01")
                : Color.parseColor("#4CC740"));
        progressBar.setProgress(progress);
        progressText.setText(textProgress);
        progressUnit.setText("%");

        // yyyy-MM-dd
        String beginTime = DateUtils.formatDate(DateUtils.parseTime(classInfo.beginTime), "yyyy-MM-dd");
        String endTime = DateUtils.formatDate(DateUtils.parseTime(classInfo.endTime), "yyyy-MM-dd");

        // Both times are cut to yyyy-MM-dd and turned into whole-day counts by
        // DateUtils.getDaysFromNow; the branches below read these counts as days until the start
        // and days until the end.
        long startTimeRemain = DateUtils.getDaysFromNow(beginTime);
        long endTimeRemain = DateUtils.getDaysFromNow(endTime);


        // A positive start count shows the open-time text with that count. Otherwise the end count
        // decides: 0 gives the graduate-today text, a negative count gives the graduated text, and
        // any other value gives the formatted graduate-time text.
        if (startTimeRemain > 0) {
            //还没有开课
            String str = String.format(getContext().getString(R.string.study_main_my_lesson_class_open_time), String.valueOf
                    (startTimeRemain));
            lessonLabel1.setText(str);
        } else {
            //已开课
            String str = String.format(getContext().getString(R.string
                    .study_main_my_lesson_class_graduate_time), String.valueOf(endTimeRemain));

            if (endTimeRemain == 0) {
                str = getContext().getString(R.string.study_main_my_lesson_class_graduate_time_today);
            } else if (endTimeRemain < 0) {
                str = getContext().getString(R.string.study_main_my_lesson_class_graduated);
            }

            lessonLabel1.setText(str);

            // Counts from 1 to 6 are highlighted: with 3 days left, the text is built with 3, and
            // SpannableUtils.highlightText is given "3" and #FC1425.
            if (endTimeRemain < 7 && endTimeRemain > 0) {
                //小于7天，高亮
                SpannableString spannableString = new SpannableString(str);
                SpannableUtils.highlightText(spannableString, String.valueOf(endTimeRemain), "#FC1425");
                lessonLabel1.setText(spannableString);
            }
        }
    }


    public void bindOralInfo(LessonCardModel.OralInfo oralInfo) {
        lessonImage.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        labelLayout.setVisibility(VISIBLE);

        if (oralInfo == null) {
            return;
        }

        mBoundData = oralInfo;

        actionBtn.setText(R.string.study_main_my_lesson_enter_class);
        actionBtn.setOnClickListener(clickListener);

        lessonName.setText(oralInfo.className);

        // Here progressText carries the formatted level text, not a percentage.
        String levelInfo = String.format(getContext().getString(R.string
                .study_main_my_lesson_class_level), String.valueOf(oralInfo.level));
        progressText.setText(levelInfo);

        // percentage
        int percentage = Math.round(oralInfo.percentInCurrentLevel);
        // percentInCurrentLevel is rounded for the ring, so 62.4 gives 62.
        progressBar.setProgress(percentage);

        String remain = "";
        // Below the top level, the label shows the tasks left to level up, or the request text
        // when none remain. At the top level, it shows the max-level text.
        if (oralInfo.topLevel != oralInfo.level) {
            remain = String.format(getContext().getString(R.string.study_main_my_lesson_class_level_up_remain),
                    String.valueOf(oralInfo.tasksRemainToNextLevel));
            if (oralInfo.tasksRemainToNextLevel == 0) {
                remain = getContext().getString(R.string.study_main_my_lesson_class_level_up_request);
            }
        } else {
            remain = getContext().getString(R.string.study_main_my_lesson_class_level_max);
        }

        lessonLabel1.setText(remain);
    }

    /**
     * Hides the label block and clears mBoundData, so a tap opens the article list.
     */
    public void bindTaskProgress(String title, int taskTotal, int finish) {
        lessonImage.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        labelLayout.setVisibility(GONE);

        mBoundData = null;

        actionBtn.setText(R.string.study_main_my_lesson_read);
        actionBtn.setOnClickListener(clickListener);

        lessonName.setText(title);

        // Shows the raw counts, for example 3/8.
        progressText.setText((finish + "/" + taskTotal));

        // Float division keeps the fraction, so 3 of 8 gives 37.5, which rounds to 38. A taskTotal
        // of 0 gives NaN when finish is 0, which rounds to 0, and infinity otherwise, which rounds
        // to Integer.MAX_VALUE.
        int percentage = Math.round(((float) finish / (float) taskTotal * 100));
        progressBar.setProgress(percentage);
    }
}
