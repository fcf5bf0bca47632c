/*
 * Shows the lesson schedule of one class as one of two fragments, standard or intelligent, placed
 * in the same container. onCreate reads the class id from the intent and loads the class detail
 * for the current user, and it finishes at once if either is missing. It then picks the first
 * fragment. A class that has not begun always gets the standard schedule. An open class with no
 * LearningSystemCache entry gets the intelligent one. Otherwise a per-user, per-class boolean
 * preference decides. The two switch methods write that same preference before showing their
 * fragment, so the next launch reopens the last chosen schedule.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.widgets.TopBarWidget;

import common.ClassDialogController;

import o.AccountManager2;
import o.AppPreferences;
import o.ClassDetailDao;
import o.DateUtils;
import o.LearningSystemCache;
import o.LessonSwitchListener;
import o.PreferenceKeys;

/**
 * description:课程列表展示（主框架）
 */

public class LearningSystemLessonListV4Activity extends BaseTopBarActivity implements LessonSwitchListener {
    /** 点击某课程item */
    public static final int STUDY_ITEM_CLICK = 1;
    /** 点击某课程item的迷你按钮 */
    public static final int STUDY_ITEM_MINI_ICON_CLICK = 2;
    /** 第X学习阶段的末尾点击 x阶段测试 */
    public static final int STAGE_TEST_CLICK = 3;

    /**
     * Set in onCreate from the intent and the class detail, then handed unchanged to whichever
     * fragment is created first.
     */
    private String classId = "";
    private String className = "";
    private String gotoLessonId;
    private boolean classIsOpen;
    private boolean classIsLeave;

    private TopBarWidget topBarView;
    private ClassDialogController dialogController;

    /**
     * Passes a null lesson id, so no "lessonId" extra is added and onCreate later reads null for
     * gotoLessonId.
     */
    public static void start(Context context, String classId) {
        start(context, classId, null);
    }

    public static void start(Context context, String classId, String lessonId) {
        // Returns without starting anything, since onCreate would finish straight away on an empty
        // class id.
        if (context == null || TextUtils.isEmpty(classId)) {
            return;
        }

        Intent intent = new Intent(context, LearningSystemLessonListV4Activity.class);
        intent.putExtra("classId", classId);
        if (!TextUtils.isEmpty(lessonId)) {
            intent.putExtra("lessonId", lessonId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_system_lesson_list_v4);

        classId = getIntent().getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) {
            this.finish();
            return;
        }
        // The detail is looked up per user. A missing entry closes the screen before any view or
        // controller is set up.
        ClassModel.ClassDetail classDetail = ClassDetailDao.getClassDetail(AccountManager2.getUserId(), classId);
        if (null == classDetail) {
            finish();
            return;
        }

        dialogController = new ClassDialogController(this, getCompositeDisposable());

        className = classDetail.class_name;

        gotoLessonId = getIntent().getStringExtra("lessonId");
        // The class counts as open once the value returned for its begin time is zero or below.
        // Only then can the intelligent schedule be chosen.
        classIsOpen = DateUtils.getTimeDiff(classDetail.class_begin_time) <= 0;
        classIsLeave = classDetail.is_leave;

        topBarView = (TopBarWidget) findViewById(R.id.top_bar_view);
        topBarView.setTopBarBtnClickListener(this);
        topBarView.initBar();
        topBarView.setTitle(R.string.learning_system_lesson_list_title)
                .show();

        // Example: an open class that has a cache entry and a stored true shows the standard
        // schedule. The same class with no stored value defaults to false and shows the
        // intelligent one.
        if (!classIsOpen) {
            showStandardLesson();
        } else if (!LearningSystemCache.isCached(classId)) {
            showIntelligentLesson();
        } else {
            String key = PreferenceKeys.getClassKey(AccountManager2.getUserId(), classId);
            boolean useStandardLesson = AppPreferences.getInstance(this.getApplicationContext())
                    .getBoolean(key, false);
            if (useStandardLesson) {
                showStandardLesson();
            } else {
                showIntelligentLesson();
            }
        }
    }

    @Override
    public void switchToStandardLesson() {
        // Builds the same key that onCreate reads, so this choice is the one restored on the next
        // visit.
        String key = PreferenceKeys.getClassKey(AccountManager2.getUserId(), classId);
        AppPreferences.getInstance(this.getApplicationContext())
                .putBoolean(key, true);
        showStandardLesson();
    }

    @Override
    public void switchToIntelligentLesson() {
        String key = PreferenceKeys.getClassKey(AccountManager2.getUserId(), classId);
        AppPreferences.getInstance(this.getApplicationContext())
                .putBoolean(key, false);
        showIntelligentLesson();
    }

    private void showStandardLesson() {
        // Both fragments are found by tag, so a fragment added earlier, including one restored by
        // the fragment manager, is shown again with its state instead of being added a second
        // time.
        Fragment standardFragment = getSupportFragmentManager()
                .findFragmentByTag(LearningSystemStandardLessonFragment.TAG);
        Fragment intelligentFragment = getSupportFragmentManager()
                .findFragmentByTag(LearningSystemIntelligentLessonFragment.TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (standardFragment == null) {
            LearningSystemStandardLessonFragment fragment = LearningSystemStandardLessonFragment
                    .newInstance(classId, className, gotoLessonId, classIsOpen, classIsLeave);
            if (intelligentFragment != null)
                transaction.hide(intelligentFragment);
            // The commit is allowed after state is saved, so a switch that comes late does not
            // throw. The transaction can then be lost on restore, and the tag lookup above covers
            // that.
            transaction.add(R.id.content_layout, fragment, LearningSystemStandardLessonFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            if (intelligentFragment != null)
                transaction.hide(intelligentFragment);
            transaction.show(standardFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Mirrors showStandardLesson with the roles swapped. Only one of the two fragments is left
     * visible.
     */
    private void showIntelligentLesson() {
        Fragment standardFragment = getSupportFragmentManager()
                .findFragmentByTag(LearningSystemStandardLessonFragment.TAG);
        Fragment intelligentFragment = getSupportFragmentManager()
                .findFragmentByTag(LearningSystemIntelligentLessonFragment.TAG);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (intelligentFragment == null) {
            LearningSystemIntelligentLessonFragment fragment = LearningSystemIntelligentLessonFragment
                    .newInstance(classId, className, gotoLessonId, classIsOpen, classIsLeave);
            if (standardFragment != null)
                transaction.hide(standardFragment);
            transaction.add(R.id.content_layout, fragment, LearningSystemIntelligentLessonFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            if (standardFragment != null)
                transaction.hide(standardFragment);
            transaction.show(intelligentFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate returned early, before the controller was built.
        if (dialogController != null) {
            dialogController.refresh(String.valueOf(classId));
        }
    }
}
