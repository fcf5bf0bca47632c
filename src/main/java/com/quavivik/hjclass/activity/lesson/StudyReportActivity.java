/*
 * Shows a per-class study report: class identifiers come from the launching intent, a loader
 * supplies one report row, and its values fill progress bars and text views. In onLoadFinished,
 * each JSON column is parsed by strToObject into a StudyReport, and calculationProgress turns its
 * "a/b" or percentage strings into bar values on a 0–100 scale. The header background switches
 * between a sun and a moon look by time of day. It is checked again on every minute tick from the
 * registered receiver, and saveStatusTip keeps it from being redrawn when the phase is unchanged.
 * The continue-study button opens the lesson list with the same class extras, and a right swipe
 * closes the screen. In onCreate, views must be found before the loader and the background code
 * write into them.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.StudyReportLoader;
import com.quavivik.hjclass.model.StudyReport;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;
import com.quavivik.hjclass.widgets.progress.VerticalProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import o.ActivityAnimator;
import util.DisplayImageOptions;
import util.ScrollViewHelper;
import util.StudyProgressHelper;
import util.SwipeTouchListener;
import common.UserHelper;

/**
 * Uses the raw LoaderCallbacks type, so loader results arrive as Object and onLoadFinished has to
 * check their type itself.
 */
public class StudyReportActivity extends BaseSherlockFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks {

    /**
     * Intent extra key, read in getIntentData and passed on unchanged to the lesson list in
     * gotoLessonListActivity.
     */
    public static final String LESSON_PROMPT = "LESSON_PROMPT";

    /**
     * The only loader id this screen uses; onCreateLoader builds the same loader whatever id it is
     * given.
     */
    private static final int LEARNING_REPORT_LOADER_INDEX = 1000;
    private VerticalProgressBar learningReportCompletedLessonAverage;
    private VerticalProgressBar learningReportCompletedLessonProgress;
    private VerticalProgressBar learningReportCompletedTaskAverage;
    private VerticalProgressBar learningReportCompletedTaskProgress;
    private VerticalProgressBar learningReportCompletedExerciseAverage;
    private VerticalProgressBar learningReportCompletedExerciseProgress;
    private VerticalProgressBar learningReportCompletedAccuracyAverage;
    private VerticalProgressBar learningReportCompletedAccuracyProgress;
    private ImageView learningReportBg;
    private ImageView learningReportGrass;
    private TextRoundCornerProgressBar learningReportProgressBar;
    private TextView learningReportMsg2;
    private TextView learningReportMsg1;
    private RelativeLayout learningReportContinuesStudy;
    private TextView learningReportCompletedTaskProgressStr;
    private TextView learningReportCompletedTaskAverageStr;
    private TextView learningReportCompletedLessonProgressStr;
    private TextView learningReportCompletedLessonAverageStr;
    private TextView learningReportCompletedExerciseAverageStr;
    private TextView learningReportCompletedExerciseProgressStr;
    private TextView learningReportCompletedAccuracyProgressStr;
    private TextView learningReportCompletedAccuracyAverageStr;

    private TextView learningReportStudyProgress;
    private TextView learningReportStudyDay;
    private String classId;
    private String shortClassName;
    private String classKey;
    private String classKind;
    private String classPrompt;
    private String className;
    private LoaderManager loaderManager;

    /**
     * 默认100%划过进度
     */
    private int DEFAULT_VALUE = 100;

    private RelativeLayout learningReportTitleBg;

    /**
     * Used only for the cover icon: cached in memory and on disk, and decoded as RGB_565 (2 bytes
     * per pixel, no alpha) to save memory.
     */
    private DisplayImageOptions imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_report);

        // The time-tick receiver delivers on the main thread, as onCreate runs, so no tick can
        // reach setBackgroud before initViews has found its views.
        registerReceiver();

        getIntentData();
        initViews();
        addListeners();
        initLoader();
        // The first call always applies a background, because saveStatusTip starts as null and so
        // differs from either phase.
        setBackgroud();

    }

    /**
     * Any missing extra stays null; a null classId still reaches the loader and the study-progress
     * lookup.
     */
    private void getIntentData() {
        classId = getIntent().getStringExtra("class_id");
        shortClassName = getIntent().getStringExtra("class_short_name");
        classKey = getIntent().getStringExtra("class_key");
        classKind = getIntent().getStringExtra("class_kind");
        classPrompt = getIntent().getStringExtra(LESSON_PROMPT);
        className = getIntent().getStringExtra("class_name");
    }

    /**
     * 初始化loader进行数据信息的拉取
     */
    private void initLoader() {
        loaderManager = getSupportLoaderManager();
        // If a loader with this id already exists, for example after a configuration change,
        // LoaderManager reuses it rather than loading again.
        loaderManager.initLoader(LEARNING_REPORT_LOADER_INDEX, null, this);
    }

    /**
     * 初始化学习报告UI数据
     */
    private void initViews() {

        learningReportTitleBg = (RelativeLayout) findViewById(R.id.learningreport_title_bg);
        ScrollViewHelper.setup((ScrollView) findViewById(R.id.study_report_scrollview));
        learningReportTitleBg = (RelativeLayout) findViewById(R.id.learningreport_title_bg);
        learningReportBg = (ImageView) findViewById(R.id.learningreport_bg);
        learningReportGrass = (ImageView) findViewById(R.id.learningreport_grass);
        learningReportProgressBar = (TextRoundCornerProgressBar)
                findViewById(R.id.learningreport_progressbar);

        /**
         * 任务完成进度
         */
        learningReportCompletedTaskProgress = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedtask_progress);

        /**
         * 任务平均正确率
         */
        learningReportCompletedTaskAverage = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedtask_average);

        /**
         * 完成课时进度
         */
        learningReportCompletedLessonProgress = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedlesson_progress);

        learningReportCompletedLessonAverage = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedlesson_average);

        learningReportCompletedExerciseAverage = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedexercise_average);
        learningReportCompletedExerciseProgress = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedexercise_progress);
        learningReportCompletedAccuracyProgress = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedaccuracy_progress);
        learningReportCompletedAccuracyAverage = (VerticalProgressBar)
                findViewById(R.id.learnreport_completedaccuracy_average);

        learningReportCompletedTaskProgressStr = (TextView)
                findViewById(R.id.learnreport_completedtask_progress_str);
        learningReportCompletedTaskAverageStr = (TextView)
                findViewById(R.id.learnreport_completedtask_average_str);

        learningReportCompletedLessonProgressStr = (TextView)
                findViewById(R.id.learnreport_completedlesson_progress_str);
        learningReportCompletedLessonAverageStr = (TextView)
                findViewById(R.id.learnreport_completedlesson_average_str);
        learningReportCompletedExerciseAverageStr = (TextView)
                findViewById(R.id.learnreport_completedexercise_average_str);
        learningReportCompletedExerciseProgressStr = (TextView)
                findViewById(R.id.learnreport_completedexercise_progress_str);
        learningReportCompletedAccuracyProgressStr = (TextView)
                findViewById(R.id.learnreport_completedaccuracy_progress_str);
        learningReportCompletedAccuracyAverageStr = (TextView)
                findViewById(R.id.learnreport_completedaccuracy_average_str);
        learningReportMsg1 = (TextView) findViewById(R.id.learningreport_msg_1);
        learningReportMsg2 = (TextView) findViewById(R.id.learningreport_msg_2);


        learningReportStudyProgress = (TextView)
                findViewById(R.id.learnreport_study_progress_values);
        learningReportStudyDay = (TextView)
                findViewById(R.id.learnreport_study_day_values);

        learningReportContinuesStudy = (RelativeLayout)
                findViewById(R.id.learningreport_continuestudy);
        // Routes to onClick, which only handles this view's id.
        learningReportContinuesStudy.setOnClickListener(this);

        // The helper's result goes through string concatenation and is parsed back into a float
        // before rounding.
        float progressValues = Float.valueOf("" + StudyProgressHelper.getStudyProgress(UserHelper.getUserId(this), classId));
        // The "#.0" pattern keeps one decimal place, so 45.678 becomes "45.7" and then 45.7.
        // Locale.ENGLISH forces '.' as the separator, because a ',' separator would make
        // Float.valueOf throw.
        float studyValue = Float.valueOf(new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(progressValues));

        learningReportStudyProgress.setText(studyValue + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learningreport_continuestudy:  // 继续学习
                gotoLessonListActivity();
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores id and args; the loader gets only the context and classId.
        return new StudyReportLoader(StudyReportActivity.this, classId);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null result, or one that is not a Cursor, leaves every view with its layout defaults.
        if (null == data) {
            return;
        }
        if (data instanceof Cursor) {
            Cursor cursor = (Cursor) data;
            // 数据错误返回
            if (((Cursor) data).getCount() <= 0) {
                return;
            }
            try {
                ((Cursor) data).moveToFirst();
                String tip = cursor.getString(cursor.getColumnIndex("daily_sentence"));
                String messg1 = cursor.getString(cursor.getColumnIndex("growth_value"));
                String messg2 = cursor.getString(cursor.getColumnIndex("study_day"));
                String messg3 = cursor.getString(cursor.getColumnIndex("study_progress"));

                // Each of these four columns holds a JSON StudyReport. finished_correct feeds the
                // accuracy bars, finished_exercise the exercise bars, finished_lesson the lesson
                // bars, and finished_task the task bars.
                String exercise1 = cursor.getString(cursor.getColumnIndex("finished_correct"));    // 作业
                String exercise2 = cursor.getString(cursor.getColumnIndex("finished_exercise"));      // 练习
                String exercise3 = cursor.getString(cursor.getColumnIndex("finished_lesson"));   // 课时
                String exercise4 = cursor.getString(cursor.getColumnIndex("finished_task"));     // 任务


                String coverIcon = cursor.getString(cursor.getColumnIndex("cover_icon"));
                String translations = cursor.getString(cursor.getColumnIndex("translations"));

                // A column that fails to parse gives null, and its block of views is skipped below
                // while the other blocks still update.
                StudyReport objExercise1 = strToObject(exercise1);
                StudyReport objExercise2 = strToObject(exercise2);
                StudyReport objExercise3 = strToObject(exercise3);
                StudyReport objExercise4 = strToObject(exercise4);

                // The cover image goes into the grass view, not the background view; an empty URL
                // leaves the grass view's existing image.
                if (!TextUtils.isEmpty(coverIcon)) {

                    ImageLoader.getInstance().displayImage(coverIcon, learningReportGrass, imageLoadOptions);

                }

                // 设置进度
                learningReportProgressBar.setProgressDynamic(
                        calculationProgress(messg1, DEFAULT_VALUE));
                // growth_value has already set the top bar. In each block below, getCompletion
                // drives the "progress" bar and getLead the "average" bar, and both raw strings
                // are also shown as text, e.g. "3/4" draws 75 while showing "3/4".
                if (null != objExercise1) {
                    learningReportCompletedAccuracyProgress.setProgressDynamic(
                            calculationProgress(objExercise1.getCompletion(), DEFAULT_VALUE));

                    learningReportCompletedAccuracyAverage.setProgressDynamic(
                            calculationProgress(objExercise1.getLead(), DEFAULT_VALUE));
                    learningReportCompletedAccuracyProgressStr.setText(
                            objExercise1.getCompletion());
                    learningReportCompletedAccuracyAverageStr.setText(
                            objExercise1.getLead());
                }

                // Same pattern for tasks.
                if (null != objExercise4) {
                    learningReportCompletedTaskProgress.setProgressDynamic(
                            calculationProgress(objExercise4.getCompletion(), DEFAULT_VALUE));

                    learningReportCompletedTaskAverage.setProgressDynamic(
                            calculationProgress(objExercise4.getLead(), DEFAULT_VALUE));

                    learningReportCompletedTaskProgressStr.setText(
                            objExercise4.getCompletion());
                    learningReportCompletedTaskAverageStr.setText(
                            objExercise4.getLead());
                }

                // Same pattern for lessons.
                if (null != objExercise3) {
                    learningReportCompletedLessonProgress.setProgressDynamic(
                            calculationProgress(objExercise3.getCompletion(), DEFAULT_VALUE));

                    learningReportCompletedLessonAverage.setProgressDynamic(
                            calculationProgress(objExercise3.getLead(), DEFAULT_VALUE));

                    learningReportCompletedLessonProgressStr.setText(
                            objExercise3.getCompletion());
                    learningReportCompletedLessonAverageStr.setText(
                            objExercise3.getLead());
                }


                // Same pattern for exercises; the calls run average first, but the pairing is the
                // same as above.
                if (null != objExercise2) {
                    learningReportCompletedExerciseAverage.setProgressDynamic(
                            calculationProgress(objExercise2.getLead(), DEFAULT_VALUE));

                    learningReportCompletedExerciseProgress.setProgressDynamic(
                            calculationProgress(objExercise2.getCompletion(), DEFAULT_VALUE));

                    learningReportCompletedExerciseAverageStr.setText(
                            objExercise2.getLead());
                    learningReportCompletedExerciseProgressStr.setText(
                            objExercise2.getCompletion());
                }

                // The server may send the literal word "null", so it is treated like an empty
                // value, and the layout's text is kept.
                if (!TextUtils.isEmpty(messg2) && !"null".equalsIgnoreCase(messg2)) {
                    learningReportStudyDay.setText(messg2);
                }

                if (!TextUtils.isEmpty(tip) && !"null".equalsIgnoreCase(tip)) {
                    learningReportMsg1.setText(tip);
                }
                if (!TextUtils.isEmpty(translations) && !"null".equalsIgnoreCase(translations)) {
                    learningReportMsg2.setText(translations);
                }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * 进度转换值
     */
    private float calculationProgress(String str, int max) {
        // Returns a value on the scale of max. An empty or null string gives 0, and a parse
        // failure leaves calculation at 0, so bad input draws an empty bar instead of throwing.
        if (TextUtils.isEmpty(str))
            return 0f;
        String[] data = str.split("/");

        float calculation = 0f;
        // Fraction form: "3/4" with max 100 gives 0.75 × 100 = 75. Only the first two parts count,
        // so "3/4/5" is also 75. The division is float, so "3/0" yields Infinity, not an
        // exception.
        if (null != data && data.length >= 2) {
            try {
                calculation = (Float.valueOf(data[0]) / Float.valueOf(data[1]));
            } catch (Exception ex) {

            }
            return calculation * max;
        } else {
            try {
                // Non-fraction input is read as a percentage: "80" gives 0.8 × 100 = 80. "80%"
                // fails to parse and gives 0.
                calculation = (Float.valueOf(str) / 100) * max;
            } catch (Exception ex) {

            }
            return calculation;
        }
    }

    /**
     * Nothing to release, because onLoadFinished keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }


    /**
     * Builds a new Gson on every call. Malformed JSON throws a JsonSyntaxException, which is
     * caught here, so the method returns null instead of failing.
     */
    private StudyReport strToObject(String jsonstr) {
        Gson gson = new Gson();

        StudyReport arrayPostList = null;
        try {
            arrayPostList = gson.fromJson(jsonstr, StudyReport.class);
        } catch (Exception ex) {

        }
        return arrayPostList;
    }


    /**
     * 跳转到课时列表页面
     */
    private void gotoLessonListActivity() {
        Bundle bundle = new Bundle();
        // String concatenation turns a null classId into the text "null" instead of a null extra.
        bundle.putString("class_id", classId + "");

        // When the short name is missing, the full class name is forwarded instead, and that
        // replacement stays in the field for later clicks.
        if (shortClassName == null || shortClassName.length() == 0) {
            shortClassName = this.className;
        }

        bundle.putString("class_short_name", shortClassName);
        bundle.putString("class_key", classKey);
        bundle.putString("class_kind", classKind);
        bundle.putString(LESSON_PROMPT, classPrompt);

        // The same extra keys that getIntentData read are forwarded, except class_name. This
        // activity is not finished, so Back returns to the report.
        Intent intent = new Intent(this, LessonListForCursorActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityAnimator.enterAnimation(this);
    }

    /**
     * Left swipes keep only the default behaviour; a right swipe closes the report.
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            // The exit animation is applied right after finish, so the transition uses it instead
            // of the default.
            StudyReportActivity.this.finish();
            ActivityAnimator.exitAnimation(StudyReportActivity.this);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event reaches the swipe detector before normal dispatch, so swipes register
        // even over the scroll view. The super result is returned unchanged, so child views still
        // get their touches.
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The two background phases; setBackgroud compares them by identity.
     */
    enum DayPhase {
        sun(1),
        moon(2);

        private int index;

        DayPhase(int index) {
            this.index = index;
        }
    }

    /**
     * Returns sun strictly between 06:00:00 and 18:59:59 today, otherwise moon.
     */
    private StudyReportActivity.DayPhase dayOrNightByTime() {
        GregorianCalendar sourceGc = new GregorianCalendar();
        GregorianCalendar beginGc = new GregorianCalendar();
        GregorianCalendar endGc = new GregorianCalendar();

        // All three calendars get the same year, shifted month and day, so only the hour, minute
        // and second decide the comparison.
        beginGc.set(sourceGc.get(Calendar.YEAR), sourceGc.get(Calendar.MONTH) + 1,
                sourceGc.get(Calendar.DAY_OF_MONTH), 6, 00, 00);
        endGc.set(sourceGc.get(Calendar.YEAR), sourceGc.get(Calendar.MONTH) + 1,
                sourceGc.get(Calendar.DAY_OF_MONTH), 18, 59, 59);
        sourceGc.set(sourceGc.get(Calendar.YEAR), sourceGc.get(Calendar.MONTH) + 1,
                sourceGc.get(Calendar.DAY_OF_MONTH), sourceGc.get(Calendar.HOUR_OF_DAY),
                sourceGc.get(Calendar.MINUTE), sourceGc.get(Calendar.SECOND));
        // For example, 14:30 is after 06:00:00 and before 18:59:59, so it gives sun; 19:00:00 and
        // 05:59 both give moon.
        if (sourceGc.before(endGc) && sourceGc.after(beginGc)) {
            return StudyReportActivity.DayPhase.sun;
        }
        return StudyReportActivity.DayPhase.moon;
    }

    /**
     * The phase last applied, or null before the first call. Minute ticks redraw only when the
     * phase changes, which stops the moon animation from restarting every minute.
     */
    private StudyReportActivity.DayPhase saveStatusTip;

    private void setBackgroud() {
        StudyReportActivity.DayPhase current = dayOrNightByTime();
        switch (current) {
            case sun:
                // Sun sets static images only; no animation is started.
                if (saveStatusTip != current) {
                    learningReportTitleBg.setBackgroundResource(R.drawable.report_actionbarbg_sun);
                    learningReportBg.setImageResource(R.drawable.report_sunbg_1);
                    saveStatusTip = current;
                }
                break;
            case moon:
                if (saveStatusTip != current) {
                    learningReportBg.setImageResource(R.drawable.studyreport_moon);
                    // The cast expects studyreport_moon to be an animation-list drawable; the
                    // frames only play after start() is called.
                    AnimationDrawable animationDrawable = (AnimationDrawable) learningReportBg.getDrawable();
                    if (null != animationDrawable) {
                        animationDrawable.start();
                    }
                    learningReportTitleBg.setBackgroundResource(R.drawable.report_actionbarbg_moon);
                    saveStatusTip = current;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver lives as long as the activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Listens only for the minute tick, so the day or night background is checked again once a
     * minute while the activity is alive.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only ACTION_TIME_TICK, so this check matches every delivery
            // from that registration.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                setBackgroud();
            }
        }
    };

    /**
     * This no-argument private method does not clash with the framework's
     * registerReceiver(receiver, filter), which it calls. ACTION_TIME_TICK only reaches receivers
     * registered in code like this, not through the manifest.
     */
    private void registerReceiver() {
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, theFilter);
    }
}
