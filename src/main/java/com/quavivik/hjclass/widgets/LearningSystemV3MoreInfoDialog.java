/*
 * Fills a dialog with a class's extra details: summary link, head teacher, tutor avatars, validity
 * date, exam line and up to two action buttons for getting the book and extending the class. The
 * constructor looks up the views once, and then one of two binders fills them. bindCursorData
 * reads a database row, while bindClassInfo reads a page bean plus a class detail and also sets
 * the study-plan entry and the exam text. Both binders use the same rule for the button area and
 * the header background, and clicks on the action views go to the single listener given to
 * setActionListener.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.Teacher;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassMainPageInfoBean;

import o.ClassHomepageUrls;
import o.ClassHomepageUtils;
import utils.DateUtils;

/**
 * State lives only in the looked-up views, so binding again overwrites what the earlier call set,
 * except for views the chosen binder never touches.
 */
public class LearningSystemV3MoreInfoDialog extends HjBaseDialog {

    private TextView examDaysText;//考试时间
    private View extensionLayout;//点击延课
    private View getBookLayout;//点击领书
    private View oneBtnLayout;//点击一键领书或报名 按钮
    /**
     * Its background switches between a drawable for the button layouts and a header-only
     * drawable, depending on how many actions are offered.
     */
    private View headerLayout;
    private View oneBtnContainer;//显示一键领课或者报名按钮
    private View twoBtnContainer;//显示一键领课和报名按钮
    private TextView oneBtnText;//单个按钮时的text
    private ImageView oneBtnIcon;//单个按钮时的Icon
    /**
     * Only bindClassInfo sets this, showing it when the class reserve type is 9; bindCursorData
     * leaves its visibility as it was.
     */
    private View studyPlanView;
    /**
     * Holds the head teacher's user name, or the class_members_no_one string when no name is
     * known.
     */
    private TextView headTeacherText;
    /**
     * Its tag carries the summary URL, which travels with the clicked view; it turns INVISIBLE,
     * keeping its space, when that URL is empty.
     */
    private TextView classSummaryText;

    private RoundImageView headTeacherAvatar;//班主任头像
    private ClassTaskIconView tutorsIconView;
    private TextView noTutorsText;
    private TextView examTimeSettingText;//设置考期
    private TextView validityText;//有效期

    /**
     * Shared by six clickable views; the tags set on oneBtnLayout and classSummaryText travel with
     * the clicked view.
     */
    private View.OnClickListener actionListener;

    /**
     * Views are looked up here, so every binder and setter can rely on them being non-null
     * afterwards.
     */
    public LearningSystemV3MoreInfoDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * The layout must be set before any findViewById, since a lookup before that finds nothing.
     * Each cast assumes the id maps to that widget type, and a mismatch throws ClassCastException
     * here.
     */
    private void initViews() {
        setContentView(R.layout.layout_popupwindow_learning_system_v3_class_index_more_info);
        examDaysText = (TextView) findViewById(R.id.tv_exam_days_popupwindow_learning_system_v3);
        extensionLayout = findViewById(R.id.ll_extension_popupwindow_learning_system_v3);
        getBookLayout = findViewById(R.id.ll_get_book_popupwindow_learning_system_v3);
        oneBtnLayout = findViewById(R.id.ll_1btn_popupwindow_learning_system_v3);
        headerLayout = findViewById(R.id.ll_header_popupwindow_learning_system_v3);
        oneBtnContainer = findViewById(R.id.rl_1btn_container_popupwindow_learning_system_v3);
        twoBtnContainer = findViewById(R.id.rl_2btn_container_popupwindow_learning_system_v3);
        oneBtnText = (TextView) findViewById(R.id.tv_1btn_popupwindow_learning_system_v3);
        oneBtnIcon = (ImageView) findViewById(R.id.iv_1btn_popupwindow_learning_system_v3);
        headTeacherText = (TextView) findViewById(R.id.tv_no_head_teacher_learning_system_v3_popupwindow);
        noTutorsText = (TextView) findViewById(R.id.tv_no_tutors_learning_system_v3_popupwindow);
        examTimeSettingText = (TextView) findViewById(R.id.tv_setting_exam_time_popupwindow_learning_system_v3);
        validityText = (TextView) findViewById(R.id.tv_validity_popupwindow_learning_system_v3);
        headTeacherAvatar = (RoundImageView) findViewById(R.id.riv_head_teacher_learning_system_v3_popupwindow);
        tutorsIconView = (ClassTaskIconView) findViewById(R.id.ctiv_tutors_learning_system_v3_popupwindow);
        studyPlanView = findViewById(R.id.tv_update_study_plan);
        classSummaryText = (TextView) findViewById(R.id.tv_class_summary);
    }

    /**
     * Stores the listener and attaches it at once; passing null removes click handling from all
     * six views, and a later call replaces the listener on each of them.
     */
    public void setActionListener(View.OnClickListener listener) {
        this.actionListener = listener;
        bindActionListeners();
    }

    private void bindActionListeners() {
        extensionLayout.setOnClickListener(actionListener);
        getBookLayout.setOnClickListener(actionListener);
        oneBtnLayout.setOnClickListener(actionListener);
        examTimeSettingText.setOnClickListener(actionListener);
        studyPlanView.setOnClickListener(actionListener);
        classSummaryText.setOnClickListener(actionListener);
    }

    /**
     * Delegates straight to bindCursorData with the same cursor.
     */
    public void setClassInfo(Cursor data) {
        bindCursorData(data);
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row; a null
     * cursor leaves the dialog untouched. Unlike bindClassInfo, it does not change studyPlanView,
     * the exam text or the exam-setting link.
     */
    public void bindCursorData(Cursor data) {
        if (data == null) {
            return;
        }
        String summaryUrl = ClassHomepageUrls.getClassSummaryUrl(data.getString(data.getColumnIndex("class_id")));
        // An empty or null URL hides the summary link but keeps its layout space.
        classSummaryText.setVisibility(TextUtils.isEmpty(summaryUrl) ? View.INVISIBLE : View.VISIBLE);
        classSummaryText.setTag(summaryUrl);
        //班主任
        Teacher headTeacher = NewClassIndexHeader.parseHeadTeacher(data.getString(data.getColumnIndex("header_teacher")));
        // Falls back to the no-one string when parsing yields null or a teacher without a user
        // name.
        if (headTeacher != null && !TextUtils.isEmpty(headTeacher.getUser_name())) {
            headTeacherText.setText(headTeacher.getUser_name());
        } else {
            headTeacherText.setText(getContext().getString(R.string.class_members_no_one));
        }
        String[] tutors = NewClassIndexHeader.parseTutors(data.getString(data.getColumnIndex("tutor")));
        //助教
        if (tutors == null || tutors.length <= 0) {
            tutorsIconView.setVisibility(View.GONE);
            noTutorsText.setVisibility(View.VISIBLE);
        } else {
            // The strip settings are reapplied on every bind: square icons of padding_30_normal, a
            // gap of padding_fu6_normal, and white inner and outer borders of padding_2_normal,
            // then the avatar sources.
            tutorsIconView.setIconDefaultPic(R.drawable.home_icon_userblank);
            tutorsIconView.setIconWidth(getContext().getResources().getDimensionPixelSize(R.dimen.padding_30_normal));
            tutorsIconView.setIconHeight(getContext().getResources().getDimensionPixelSize(R.dimen.padding_30_normal));
            tutorsIconView.setIconStyle(1);
            tutorsIconView.setIconGap(getContext().getResources().getDimensionPixelSize(R.dimen.padding_fu6_normal));
            tutorsIconView.setmBorderInsideColor(Color.parseColor("#ffffff"));
            tutorsIconView.setmBorderOutsideColor(Color.parseColor("#ffffff"));
            tutorsIconView.setmBorderThickness(getContext().getResources().getDimensionPixelSize(R.dimen.padding_2_normal));
            tutorsIconView.setIcons(tutors);
            tutorsIconView.setVisibility(View.VISIBLE);
            noTutorsText.setVisibility(View.GONE);
        }

        //有效期
        String classEndTime = data.getString(data.getColumnIndex("class_end_time"));
        // The validity label string is prefixed to the formatted end time, and the result replaces
        // the raw column value in the same variable.
        classEndTime = MainApplication.getContext().getString(R.string.class_index_class_validity) + DateUtils.formatDate(classEndTime);
        validityText.setText(classEndTime);


        //可以领书
        boolean bookDisplay = "true".equals(data.getString(data.getColumnIndex("is_book_display")));
        //可以延期
        boolean classDelay = "true".equals(data.getString(data.getColumnIndex("class_delay")));
        // Only the literal string "true" counts as allowed, so any other value, including null, is
        // false. With both flags true, the two-button row shows.
        if (bookDisplay & classDelay) {
            oneBtnContainer.setVisibility(View.GONE);
            twoBtnContainer.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_1);
        } else if (bookDisplay ^ classDelay) {
            oneBtnContainer.setVisibility(View.VISIBLE);
            twoBtnContainer.setVisibility(View.GONE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_1);
            if (bookDisplay) {
                oneBtnIcon.setImageResource(R.drawable.selector_more_extension_learning_system_v3);
                oneBtnText.setText(MainApplication.getContext().getString(R.string.get_book_free));
                // The tag holds the action string, so the shared click listener receives it
                // together with the view.
                oneBtnLayout.setTag(MainApplication.getContext().getString(R.string.get_book));
            } else {
                oneBtnIcon.setImageResource(R.drawable.selector_more_get_book_learning_system_v3);
                oneBtnText.setText(MainApplication.getContext().getString(R.string.class_extension));
                oneBtnLayout.setTag(MainApplication.getContext().getString(R.string.extension));
            }
        } else {
            // With neither action allowed, both button rows hide and the header-only background is
            // used.
            oneBtnContainer.setVisibility(View.GONE);
            twoBtnContainer.setVisibility(View.GONE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_only_header);
        }
    }


    /**
     * The bean-based counterpart of bindCursorData; a null argument leaves the dialog unchanged.
     * It also sets the study-plan entry and, at the end, the exam text from the bean's exam info.
     */
    public void bindClassInfo(TaskModuleClassMainPageInfoBean bean, ClassModel.ClassDetail classDetail) {
        if (bean == null || classDetail == null) {
            return;
        }
        // The end time is parsed once here for the exam text, and the same raw string is formatted
        // later for the validity label.
        long endNoteTime = DateUtils.parseDate(classDetail.class_end_time);
        int classType = classDetail.class_reserve_type;
        String classEnd = classDetail.class_end_time;
        String summaryUrl = ClassHomepageUrls.getClassSummaryUrl(String.valueOf(classDetail.class_id));
        classSummaryText.setVisibility(TextUtils.isEmpty(summaryUrl) ? View.INVISIBLE : View.VISIBLE);
        classSummaryText.setTag(summaryUrl);
        // Reserve type 9 shows the study-plan entry; any other value hides it with GONE.
        studyPlanView.setVisibility(classType == 9 ? View.VISIBLE : View.GONE);//学习计划
        // Starts with the no-one text and replaces it only with the first head teacher's non-empty
        // user name; later entries in the list are ignored.
        String headTeacher = getContext().getString(R.string.class_members_no_one);
        if (bean.getHeaderTeacher() != null && bean.getHeaderTeacher().size() > 0) {
            TaskModuleClassMainPageInfoBean.HeaderTeacherInfo headerTeacherInfo = bean.getHeaderTeacher().get(0);
            if (headerTeacherInfo != null && !TextUtils.isEmpty(headerTeacherInfo.getUserName())) {
                headTeacher = headerTeacherInfo.getUserName();
            }

        }
        headTeacherText.setText(headTeacher);
        String[] tutorIcons = bean.getTutorIcons();
        //助教
        if (tutorIcons != null && tutorIcons.length > 0) {
            tutorsIconView.setIconDefaultPic(R.drawable.home_icon_userblank);
            tutorsIconView.setIconWidth(getContext().getResources().getDimensionPixelSize(R.dimen.padding_30_normal));
            tutorsIconView.setIconHeight(getContext().getResources().getDimensionPixelSize(R.dimen.padding_30_normal));
            tutorsIconView.setIconStyle(1);
            tutorsIconView.setIconGap(getContext().getResources().getDimensionPixelSize(R.dimen.padding_fu6_normal));
            tutorsIconView.setmBorderInsideColor(Color.parseColor("#ffffff"));
            tutorsIconView.setmBorderOutsideColor(Color.parseColor("#ffffff"));
            tutorsIconView.setmBorderThickness(getContext().getResources().getDimensionPixelSize(R.dimen.padding_2_normal));
            tutorsIconView.setIcons(tutorIcons);
            tutorsIconView.setVisibility(View.VISIBLE);
            noTutorsText.setVisibility(View.GONE);
        } else {
            tutorsIconView.setVisibility(View.GONE);
            noTutorsText.setVisibility(View.VISIBLE);
        }


        //有效期
        classEnd = MainApplication.getContext().getString(R.string.class_index_class_validity) + DateUtils.formatDate(classEnd);
        validityText.setText(classEnd);


        //可以领书
        boolean bookBrought = bean.isAllowBroughtBook();
        //可以延期
        boolean classDelay = bean.isAllowDelay();
        // Applies the same one, two or no button rule as bindCursorData, using the bean's allow
        // flags instead of string columns.
        if (bookBrought & classDelay) {
            oneBtnContainer.setVisibility(View.GONE);
            twoBtnContainer.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_1);
        } else if (bookBrought ^ classDelay) {
            oneBtnContainer.setVisibility(View.VISIBLE);
            twoBtnContainer.setVisibility(View.GONE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_1);
            if (bookBrought) {
                oneBtnIcon.setImageResource(R.drawable.selector_more_extension_learning_system_v3);
                oneBtnText.setText(MainApplication.getContext().getString(R.string.get_book_free));
                oneBtnLayout.setTag(MainApplication.getContext().getString(R.string.get_book));
            } else {
                oneBtnIcon.setImageResource(R.drawable.selector_more_get_book_learning_system_v3);
                oneBtnText.setText(MainApplication.getContext().getString(R.string.class_extension));
                oneBtnLayout.setTag(MainApplication.getContext().getString(R.string.extension));
            }
        } else {
            oneBtnContainer.setVisibility(View.GONE);
            twoBtnContainer.setVisibility(View.GONE);
            headerLayout.setBackgroundResource(R.drawable.bg_learning_system_v3_popupwindow_only_header);
        }
        // The exam text is bound last and uses the end time parsed at the top.
        bindExamInfo(bean.getExamInfo(), endNoteTime);
    }


    /**
     * Without exam info it passes defaults of no info, a null date, 0 days and both flags false,
     * so the exam-setting link ends up hidden.
     */
    private void bindExamInfo(TaskModuleClassMainPageInfoBean.ExamInfo examInfo, long endNoteTime) {
        boolean hasExamInfo = false;
        String date = null;
        int daysLeft = 0;
        boolean isExamPassed = false;
        boolean isExamFinished = false;
        if (examInfo != null) {
            hasExamInfo = true;
            date = examInfo.getTitle();
            // The title is the exam date; daysLeft is the whole days from today to it.
            daysLeft = Long.valueOf(o.DateUtils.getDaysFromNow(date)).intValue();
            isExamPassed = examInfo.isPassed();
            isExamFinished = examInfo.isFinished();
        }
        // The text, including the progress_color_v2 colour and the class end time, is built by
        // ClassHomepageUtils.
        SpannableString examInfoText = ClassHomepageUtils.buildExamInfoText(hasExamInfo, date, daysLeft, isExamPassed,
                isExamFinished, R.color.progress_color_v2, endNoteTime);
        setExamInfoText(examInfoText, isExamFinished);
    }


    /**
     * A null or empty text keeps whatever the exam line showed before, but the exam-setting link
     * is still shown or hidden according to isFinished.
     */
    public void setExamInfoText(SpannableString spannableString, boolean isFinished) {
        if (!TextUtils.isEmpty(spannableString)) {
            examDaysText.setText(spannableString);
        }
        //考期结束时显示"设置考期"，否则不显示
        if (isFinished) {
            examTimeSettingText.setVisibility(View.VISIBLE);
        } else {
            examTimeSettingText.setVisibility(View.GONE);
        }
    }


}
