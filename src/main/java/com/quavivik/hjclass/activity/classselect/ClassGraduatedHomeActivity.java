/*
 * Shows the home screen of a graduated class. The class id arrives in the launching intent, and
 * cached account data decides the lesson entry and the initial class detail. A cursor loader then
 * fills in the title, score, completion rate, graduation date, and note and question counts. After
 * the first non-empty result the loader is destroyed, and the certificate row is shown or hidden
 * from JSON stored separately for the class. Taps lead to the notes, forum, lesson lists, class
 * selection screen or a scheme link, most of them logged through BIUtils, and a right swipe
 * anywhere closes the screen.
 */
package com.quavivik.hjclass.activity.classselect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.forums.NewForumListActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemLessonListActivity;
import com.quavivik.hjclass.activity.lesson.LessonListForCursorActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.ClassGraduatedHomeLoader;
import com.quavivik.hjclass.model.ClassLinkedinInfo;

import o.ClassDetailHelper;
import o.ClassInfoParser;
import o.ClassInfoProvider;
import o.ClassStateStore;
import o.AccountManager2;
import o.ActivityNavigator;
import o.ActivityTransition;
import o.DateUtils;
import o.NoteNavigator;
import o.SwipeTouchListener;

public class ClassGraduatedHomeActivity extends BaseSherlockFragmentActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String PARAMS_CLASS_ID = "params_class_id";

    private static final String PARAMS_COURSEWARE_NEVER_EXPIRE = "params_courseware_never_expire";

    private ImageButton backBtn;

    private TextView classHomeName;

    private TextView stateGradutions;

    private TextView completionsRate;

    private TextView getScores;

    private TextView myPublics;

    private TextView myReplied;

    private TextView myNotes;

    private TextView allNotes;

    private RelativeLayout homeDiscuss;

    // 显示分类时的LinearLayout。
    private LinearLayout moreClasses;

    private ClassGraduatedHomeLoader mClassHomeLoader;

    private RelativeLayout homeNotes;

    public static final int ACTION_GRADUATE_CLASS = 1;

    private LoaderManager mLoaderManager;

    private String classId;

    private String className;

    /**
     * Whether the lesson entry is shown; read from ClassStateStore in onCreate and read again
     * after each successful load.
     */
    private boolean mIsCoursewareNeverExpire;
    
    private View classHomeLinkenin;
    
    private View classHomeLinkeninLine;

    private TextView classHomeLinkeninTips;
    
    /**
     * Parsed certificate info for the class, set by showOrHideLinkedinView after loading and read
     * by the click handler to report whether linkedinType is 1; null until then.
     */
    private ClassLinkedinInfo info;

    private View mLessonContainer;

    /**
     * Class detail first taken from the cached store in onCreate, and replaced in onLoadFinished
     * only when parsing returns non-null; the lesson tap does nothing while it is null.
     */
    private ClassModel.ClassDetail mClassDetail;

    /**
     * Launches this screen only when a context and a non-empty class id are given; otherwise it
     * silently does nothing. The id travels under PARAMS_CLASS_ID, whose value is the same key
     * onCreate reads.
     */
    public static void start(Context context, String classId) {
        if (context != null && !TextUtils.isEmpty(classId)) {
            Intent intent = new Intent(context, ClassGraduatedHomeActivity.class);
            intent.putExtra(PARAMS_CLASS_ID, classId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_home);
        if (getIntent() != null) {
            // classId stays null when the intent is missing, and the store lookups and the loader
            // then run with a null id.
            classId = getIntent().getStringExtra("params_class_id");
        }

        // Both cached values must be read before setUpViews, which uses the courseware flag to
        // decide whether the lesson container is visible.
        mIsCoursewareNeverExpire = ClassStateStore.isCoursewareNeverExpire(AccountManager2.getAccount(), classId);
        mClassDetail = ClassDetailHelper.getClassDetail(AccountManager2.getAccount(), classId);
        setUpViews();
        initLoader();
        BIUtils.trackPageView(this, classId);
    }

    private void gotoSelectClassCenter() {
        // Opens the main screen on a fixed page and finishes this one, so going back from there
        // does not return here.
        MainActivity.start(this, 4);
        finish();
    }

    /**
     * 初始化Loader.
     */
    private void initLoader() {
        mLoaderManager = getSupportLoaderManager();
        // Loader id 1 is the same id destroyed in onLoadFinished once data has been shown.
        mLoaderManager.initLoader(1, null, this);
    }

    /**
     * 初始化视图
     */
    private void setUpViews() {

        backBtn = (ImageButton) findViewById(R.id.class_home_backbtn);
        classHomeName = (TextView) findViewById(R.id.class_home_name);
        moreClasses = (LinearLayout) findViewById(R.id.class_home_about);
        stateGradutions = (TextView) findViewById(R.id.class_state_graduations);
        completionsRate = (TextView) findViewById(R.id.class_home_completion_rate);
        getScores = (TextView) findViewById(R.id.class_home_scores);
        myPublics = (TextView) findViewById(R.id.class_home_my_publics);
        myReplied = (TextView) findViewById(R.id.class_home_my_replied);
        myNotes = (TextView) findViewById(R.id.class_home_my_notes);
        allNotes = (TextView) findViewById(R.id.class_home_others_notes);
        homeNotes = (RelativeLayout) findViewById(R.id.class_home_notes);
        homeDiscuss = (RelativeLayout) findViewById(R.id.class_home_discuss);
        classHomeLinkenin = findViewById(R.id.class_home_linkenin);
        classHomeLinkeninLine = findViewById(R.id.class_home_linkenin_line);
        classHomeLinkeninTips = (TextView) findViewById(R.id.class_home_linkenin_tips);
        mLessonContainer = findViewById(R.id.ll_class_home_lesson);
        mLessonContainer.setVisibility(mIsCoursewareNeverExpire ? View.VISIBLE : View.GONE);
        mLessonContainer.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        moreClasses.setOnClickListener(this);
        homeNotes.setOnClickListener(this);
        homeDiscuss.setOnClickListener(this);
        classHomeLinkenin.setOnClickListener(this);
        // className is only assigned in onLoadFinished, so the title is blank here and is filled
        // in after the load.
        setTitle();

    }

    private void setTitle() {
        if (TextUtils.isEmpty(className)) {
            classHomeName.setText("");
        } else {
            classHomeName.setText(className);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back is logged with true; the on-screen back button logs false instead.
        BIUtils.trackBackAction(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_home_backbtn:
                BIUtils.trackBackAction(this, false);
                // Calls the superclass directly rather than this class's onBackPressed, so the
                // press is logged once with false and not a second time as a system back.
                super.onBackPressed();
                ActivityTransition.playBackTransition(this);
                break;
            case R.id.class_home_about:
                gotoSelectClassCenter();
                break;
            case R.id.class_home_notes:
                BIUtils.trackClick(this, "onclick_class_graduationnote");
                NoteNavigator.navigateToNotes(this, classId);
                ActivityTransition.playForwardTransition(this);
                break;

            case R.id.class_home_discuss:
                BIUtils.trackClick(this, "onclick_class_graduationdiscuss");
                NewForumListActivity.start(this, classId);
                break;
            case R.id.ll_class_home_lesson:
                // Without class detail there is nothing to pass to the lesson lists, so the tap is
                // ignored.
                if (mClassDetail == null) {
                    return;
                }
                // Reserve type 5 opens the learning-system list by id alone; any other type opens
                // the cursor-based list with the full detail and the courseware flag.
                if (mClassDetail.class_reserve_type == 5) {
                    LearningSystemLessonListActivity.start(this, classId);
                } else {
                    LessonListForCursorActivity.start(this, mClassDetail, mIsCoursewareNeverExpire);
                }
                break;
            case R.id.class_home_linkenin:
                // The tag was set in showOrHideLinkedinView: the stored link, or an empty string
                // when linkedinType is 0.
                SchemeActivity.startSchemeActivity(this, (String) v.getTag());

                if (info != null) {
                    // The event records one of two fixed labels, the first when linkedinType is 1
                    // and the second otherwise; no event is sent while info is still null.
                    String linkendinStatus = info.linkedinType == 1 ? "\u662f" : "\u5426";
                    BIUtils.trackEvent(this, "personal_classGraduate_myClass_certificate", new String[] { "classID",
                            "isAuthenticated" }, new String[] { classId, linkendinStatus });
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each loader is built for the current classId; onCreate always requests id 1.
        mClassHomeLoader = new ClassGraduatedHomeLoader(this, classId);
        return mClassHomeLoader;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the screen as it is; an empty one does the same and also leaves the
        // loader alive.
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            // Only the first row is used.
            cursor.moveToPosition(0);
            ClassModel.ClassDetail detail = ClassDetailHelper.parseClassDetail(cursor);
            if (detail != null) {
                mClassDetail = detail;
            }
            className = cursor.getString(cursor.getColumnIndex("class_short_name"));
            String score = cursor.getString(cursor.getColumnIndex("score"));
            String completion = cursor.getString(cursor.getColumnIndex("completion"));
            String classEndTime = cursor.getString(cursor.getColumnIndex("class_end_time"));
            String myNotes = cursor.getString(cursor.getColumnIndex("my_note_num"));
            String publicNote = cursor.getString(cursor.getColumnIndex("public_note_num"));
            String myAnswerNum = cursor.getString(cursor.getColumnIndex("class_my_answer_num"));
            String discussNum = cursor.getString(cursor.getColumnIndex("class_discuss_num"));
            // Every needed column has already been copied into strings, so the cursor can be
            // closed before the views are updated.
            cursor.close();

            // The courseware flag is read again so the lesson entry follows the store as it stands
            // after loading, not only the value seen in onCreate.
            mIsCoursewareNeverExpire = ClassStateStore.isCoursewareNeverExpire(AccountManager2.getAccount(), classId);
            mLessonContainer.setVisibility(mIsCoursewareNeverExpire ? View.VISIBLE : View.GONE);
            setTitle();
            // Empty or null values show as 0: for example, a null score gives "0", while a score
            // of "85" gives "85".
            if (TextUtils.isEmpty(score)) {
                getScores.setText("0");
            } else {
                getScores.setText(score + "");
            }
            if (TextUtils.isEmpty(completion)) {
                completionsRate.setText("0");
            } else {
                completionsRate.setText(completion + "");
            }
            // 显示毕业时间，如果没有则默认显示毕业时间默认格式
            if (TextUtils.isEmpty(classEndTime)) {
                // With no end time, the graduation text is formatted with 0 in place of a date.
                stateGradutions.setText(String.format(getResources().getString(R.string.class_home_gradute_into), "0"));
            } else {
                // Reduces the stored end time to its date part before it goes into the graduation
                // text.
                classEndTime = o.DateUtils.formatDateOnly(classEndTime);
                String strContent = String.format(getResources().getString(R.string.class_home_gradute_into),
                        classEndTime);
                stateGradutions.setText(strContent);
            }
            // 我的笔记
            if (TextUtils.isEmpty(myNotes)) {
                this.myNotes.setText(String.format(getResources().getString(R.string.class_home_my_allnotes, "0")));
            } else {
                String strMyNotes = String.format(getResources().getString(R.string.class_home_my_allnotes), myNotes);
                this.myNotes.setText(strMyNotes);
            }
            // 全部人的笔记
            if (TextUtils.isEmpty(publicNote)) {
                this.allNotes.setText(String.format(getResources().getString(R.string.class_home_allnotes, "0")));
            } else {
                String strAllNotes = String.format(getResources().getString(R.string.class_home_allnotes), publicNote);
                this.allNotes.setText(strAllNotes);
            }

            // 我提出的问题
            if (TextUtils.isEmpty(discussNum)) {
                this.myPublics.setText(String.format(getResources().getString(R.string.class_home_my_publics, "0")));
            } else {
                String strMyPublic = String.format(getResources().getString(R.string.class_home_my_publics), discussNum);
                this.myPublics.setText(strMyPublic);
            }

            // 我回答过的问题
            if (TextUtils.isEmpty(myAnswerNum)) {
                this.myReplied.setText(String.format(getResources().getString(R.string.class_home_my_replied, "0")));
            } else {
                String strMyAnswer = String.format(getResources().getString(R.string.class_home_my_replied), myAnswerNum);
                this.myReplied.setText(strMyAnswer);
            }
            // Destroying loader 1 stops further results from being delivered, so the views keep
            // this first snapshot; the certificate row is decided only after that.
            mLoaderManager.destroyLoader(1);
            showOrHideLinkedinView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the swipe detector before normal dispatch, so swipes are seen
        // even over child views that consume the touch; the return value is still the
        // superclass's.
        onSwipeTouchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            // A right swipe closes the screen with the finishing animation; a left swipe only runs
            // the default behaviour.
            super.onSwipeRight();
            finish();
            ActivityNavigator.finishAnimation(ClassGraduatedHomeActivity.this);
        }
    };
    
    private void showOrHideLinkedinView(){
        // The certificate info comes from JSON stored per account and class, not from the loader's
        // cursor.
        info = (ClassLinkedinInfo) ClassInfoParser.parse(ClassInfoProvider.getLinkedinJson(AccountManager2.getAccount(), classId));
        if (info != null && info.isLinkedin) {
            classHomeLinkenin.setVisibility(View.VISIBLE);
            // Type 0 shows the row at half opacity with an empty tag, so a tap passes an empty
            // string to SchemeActivity; other types carry the stored link.
            if (info.linkedinType == 0) {
                classHomeLinkenin.setAlpha(0.5f);
                classHomeLinkenin.setTag("");
            } else {
                classHomeLinkenin.setTag(info.linkedinLink);
            }
            classHomeLinkeninLine.setVisibility(View.VISIBLE);
            // The tip text is tips2 when linkedinType is 1 and tips1 for every other value.
            classHomeLinkeninTips.setText(info.linkedinType == 1 ? R.string.linkedin_graduated_class_home_tips2
                    : R.string.linkedin_graduated_class_home_tips1);
        } else {
            // With no info, or when isLinkedin is false, the row and its separator line are
            // hidden.
            classHomeLinkenin.setVisibility(View.GONE);
            classHomeLinkeninLine.setVisibility(View.GONE);
        }
    }

}
