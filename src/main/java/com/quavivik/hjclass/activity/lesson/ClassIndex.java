/*
 * Shows the home screen of one class for the signed-in user. It reads the locally stored class row
 * to decide whether to stay here, go to the main screen or go to the graduated-class screen. It
 * then fills the progress ring, credit, unread badges, rank avatars, notice board, punch card and
 * group-chat entry from cursors delivered by three loaders. onCreate and onNewIntent run the same
 * setup. The first onResume after them restarts the lesson and rank loaders, and the lesson
 * loader's finish restarts the class-index loader, whose single row feeds fields that bindData,
 * initializationTips and the click handlers all read. A minute-tick receiver, a shake detector and
 * a PunchController follow the activity lifecycle.
 */
package com.quavivik.hjclass.activity.lesson;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.download.TaskEvent;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.activity.classselect.ClassGraduatedHomeActivity;
import com.quavivik.hjclass.activity.extension.LessonExtensionActivity;
import com.quavivik.hjclass.activity.forums.ForumsActivity;
import com.quavivik.hjclass.activity.forums.HomeworkListActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerActivity;
import com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.ClassRankModel;
import com.quavivik.hjclass.adapter.model.MyClassRankModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.ClassIndexLoader;
import com.quavivik.hjclass.loader.ClassRankLoader;
import com.quavivik.hjclass.loader.LessonLoader;
import com.quavivik.hjclass.utils.CommonParser;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TasksCompletedView;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import common.VoidCallback;
import common.SwipeTouchListener;
import common.UserHelper;
import common.PunchCardHelper;
import common.UserSession;
import common.ImageUrlUtils;
import common.GuidePreferences;
import o.AppPackageUtil;
import o.DateUtils;
import common.Logger;
import o.UrlEncoder;
import common.GuideHelper;
import common.NetworkUtils;
import common.PermissionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import common.DownloadRecord;
import common.RankShareDialog;
import common.PunchController;
import common.ActivityStatsTracker;
import common.NoteLauncher;
import common.NewUserGuideManager;
import common.DownloadCallback;
import common.ColumnHelper;
import common.DownloadService;
import common.DownloadHelper;
import common.ApiUrls;
import common.CourseCollectionTask;
import common.CursorUtils;
import common.GroupChatUtils;
import common.ToastUtils;
import common.ClassDetailTable;
import common.ClassStudyInfo;
import common.DebugLog;
import o.CacheManager;
import common.ClassDetailLoader;
import common.DownloadController;
import common.CacheTimeStore;
import common.StoragePaths;
import core.PreferenceStore;
import common.ClassProviderUris;
import o.TaskCallback;
import o.TaskLoadResult;
import common.RongyunManager;
import o.ActivityAnimator;
import common.PushRegistrar;
import common.DailyResetHandler;
import common.ShakeDetector;

import org.apache.http.Header;

/**
 * 班级首页
 *
 */
public class ClassIndex extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, TaskCallback {

    /**
     * 60 * 24 gives 1440, passed as the expiry window to CacheTimeStore.isCacheExpired in
     * showMyRankDialog, so one rank's congratulation dialog is checked against a window of that
     * size.
     */
    private final int RANK_DIALOG_REFRESH_TIME_INTERVAL = 60 * 24; //分钟数

    /**
     * Loader ids used with restartLoader and destroyLoader and switched on in onCreateLoader and
     * onLoadFinished, so the three values must stay distinct.
     */
    public static final int ACTION_GET_CLASS_INDEX_INFO = 1;
    public static final int ACTION_GET_LESSON_INFO = 2;
    public static final int ACTION_GET_RANK_INFO = 3;
    /**
     * Request code for the extension screen started from the education entry; onActivityResult
     * reacts only when that screen answers with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 1001;
    public static final int RESULT_CODE = 1002;
    /**
     * Boolean extra; when true, the first class-index row that offers group chat also opens the
     * chat automatically, and the flag is then cleared so it fires once.
     */
    public static final String FROM_RONGYUN_PUSH = "rongyun_push";
    /**
     * String extra holding the class id; onCreate passes it to Integer.valueOf, so a non-numeric
     * id throws there.
     */
    public static final String KEY_CLASS_ID = "class_id";
    public static final String KEY_CLASS_NAME = "class_name";
    public static final String KEY_PUBLISH_LESSON_NUM = "publish_lesson_num";
    public static final String IS_EXP_CLASS = "is_exp_class";
    /**
     * Authority of the notes content provider; initNotes counts rows under both URIs built from
     * it.
     */
    public static final String CONTENT_AUTHORITY = "com.quavivik.note";
    public static final Uri NOTE_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/tnote");
    public static final Uri NOTE_PUB_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/tnote_pub");
    private Context context;

    private int groupId;

    /**
     * Counters copied from the class-index row in onLoadFinished and shown by showStudyProgress;
     * class_study_progress stays a string because it is parsed as a decimal and rounded for
     * display.
     */
    private int class_credit;
    private String class_study_progress;
    private int class_qustion_num;
    private int class_attention_num;
    private int class_discuss_num;
    private int class_my_answer_num;
    private int class_job_num;
    private int class_myjob_num;
    /**
     * Either the class_valid_date column, when no lesson is published and the start is still
     * ahead, or the whole days left until class_end_time, clamped at 0.
     */
    private int class_valid_day;

    /**
     * Starts empty so showContinueLearn and bindData never format a null name before the first row
     * arrives.
     */
    private String class_last_study_name = "";
    /**
     * Keeps "0" when the activity is started without extras.
     */
    private String classId = "0";
    private String className = "";
    /**
     * Comes from the class-index row; gotoLessonListActivity falls back to className when it is
     * still empty.
     */
    private String shortClassName = "";
    /**
     * Read from the local class row; 0 sends bindData to the not-started or no-lessons branches
     * instead of the last-study branch.
     */
    private int publishLessonNum;
    /**
     * Built in onLoadFinished as study count and lesson count joined by a slash; both are floats,
     * so 3 and 10 give "3.0/10.0".
     */
    private String classPrompt;
    private String classKey;
    private String classKind;
    private String community_id;
    /**
     * -1 means no last-studied lesson is known; continueToLearn returns without playing while it
     * stays negative.
     */
    protected int lastLessonNum = -1;

    private LinearLayout body;
    private TextView credit;
    private TextView craduation;
    private TextView last_study;
    private TextView tx_start;
    private TextView tx_progress;
    private TextView answer_count;
    private TextView discussion_count;
    private TextView tv_class_index_380_class_answer;
    private TextView tv_class_index_380_st;
    private TextView attention;
    private TextView discuss;
    private TextView answer;
    private TextView qustion;
    private TextView st_total_num;
    private TextView percent;
    private TextView myProgress;
    private TextView study_description;
    private View line_6;

    private TextView tv_homework_job_num;

    private TextView tv_class_index_380_rank_loading;
    private ImageView iv_class_index_380_class_answer;
    private ImageView iv_class_index_380_st;
    private RelativeLayout lay_lesson;
    private RelativeLayout lay_answering;
    private RelativeLayout lay_homework;
    private RelativeLayout lay_st;
    private RelativeLayout lay_discussion;
    private RelativeLayout lay_note;
    private RelativeLayout lay_fans;
    private RelativeLayout lin_start;
    private ImageView topOfChart;
    private ImageView secondOfChart;
    private ImageView thirdOfChart;
    private View rl_class_index_380_rank_first;
    private View rl_class_index_380_rank_second;
    private View rl_class_index_380_rank_third;
    private TextView overallRanking;
    private TextView classesCount;
    private TextView alumniAssociation;
    private TextView noteCount;
    private LinearLayout education;
    private LinearLayout classCredit;
    private ImageView topBg;

    private View emptyView;

    /**
     * Reloads only the class-index row, without stamping the cache time first; used on later
     * resumes, the empty-view retry button and finished downloads.
     */
    @Override
    protected void refresh() {
        changeEmptyView(0);
        if (emptyView != null) emptyView.setVisibility(View.GONE);

        //重新请求，刷新页面
        loadClassInfo(false);
    }

    /**
     * 与服务端同步的相关刷新
     */
    private void refreshByServer(){
        // The lesson loader's finish restarts the class-index loader with the cache time stamped,
        // so the full refresh chains lesson data, then class data, while the rank loader runs
        // alongside.
        changeEmptyView(0);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        loaderManager.restartLoader(ACTION_GET_LESSON_INFO,null,ClassIndex.this);
        loaderManager.restartLoader(ACTION_GET_RANK_INFO,null,ClassIndex.this);
    }

    /**
     * Both option sets cache in memory and on disk with RGB_565 and differ only in the drawable
     * shown while loading or on failure.
     */
    private DisplayImageOptions imageLoadOptionsBefore;
    private DisplayImageOptions imageLoadOptionsAfter;

    /**
     * Set by onCreate and onNewIntent and cleared by the next onResume, which uses it to pick
     * refreshByServer over refresh.
     */
    private boolean isOnCreate = false;
    /**
     * Set from the local row and again from each class-index row; true disables the
     * question-answer entry.
     */
    private boolean isExpClass = false;

    private RelativeLayout noticeLayout;
    private TextView noticeContent;
    private ImageView bookView;
    private View shakeView;
    private ImageView welfareView;

    private ImageView download_status;

    private TasksCompletedView mTasksView;

    private ImageView downloading_anim;

    private TextView download_class_count;

    private ImageView noteGuideIV;
    private String classBeginTime = "";// 开课时间
    /**
     * Whole days from today to class_begin_time as returned by getCompareDate, so a start already
     * past counts as 0.
     */
    private int distanceBeginDays; // 课还没有开讲期间的天数

    private PopupWindow delayPopupWindow;
    private View bt_refresh;

    private int unread_question_num;
    private int unread_discuss_num;
    private String community_topic_count;

    private int str_answer_count;
    private int str_discussion_count;

    /**
     * Null until onCreate or onNewIntent assigns it, so refresh and both loadClassInfo variants
     * may only run after that.
     */
    private LoaderManager loaderManager = null;
    private LessonLoader mLessonLoader;
    private ClassIndexLoader mClassIndexLoader;

    /**
     * Last punch time from the class-index row, handed to executePunchStatus to tell a new day
     * from the same day.
     */
    private String lastCardTime;

    /**
     * At most one group-entry request is kept; getGroupEntryInfo cancels the old one and both task
     * callbacks clear it.
     */
    private CourseCollectionTask task;
    /**
     * Fed every touch from dispatchTouchEvent; a right swipe pops a fragment when the back stack
     * has entries and otherwise finishes the activity with the exit animation.
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
                ActivityAnimator.playExitAnimation(ClassIndex.this);
            }
        }

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

    };

    private TextView myNotesTV;
    private TextView ourNotesTV;

    //add shake
    private ShakeDetector mShakeDetector;
    /**
     * shakeNum counts accepted shakes; onResume registers the detector only while it is below 2,
     * and onDestroy resets it to 0.
     */
    private SensorManager mSensorManager;
    private int shakeNum = 0;

    // get notes student and community numbers
    private String myNotesStr = "";
    /**
     * Filled by initNotes as a label string followed by a count, reset to the bare label on every
     * run so counts never pile up.
     */
    private String ourNotesStr = "";
    /**
     * Created by initPuncher on each class-index load for non-circle classes, driven by onStart,
     * onResume and onStop, and released and nulled in onDestroy.
     */
    protected PunchController puncher = null;

    /**
     * Registered in onCreate for two actions, but only the minute tick is acted on here.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // 0 判断是否 00:00 ,
                String time = DateUtils.format(new Date(), "HH:mm");
                // The tick arrives once a minute, so the "00:00" match fires at the first tick
                // after midnight; classes whose detail kind is 2 are skipped. myClassDetail is
                // read here and is assigned near the end of onCreate.
                if (time.equals("00:00") && myClassDetail.class_kind != 2) {
                    if(puncher != null){
                        puncher.resetDaily();
                    }
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_index_380);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();

        // Copies the stored token, user id and user name into the UserSession singleton only when
        // a token is stored.
        if (UserHelper.getToken(this) != null)
        {
            UserSession.getInstance().setToken(UserHelper.getToken(this));
            UserSession.getInstance().setUserId(UserHelper.getUserId(this));
            UserSession.getInstance().setUserName(UserHelper.getUserName(this));
        }
        isOnCreate = true;
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, none of this runs and classId stays "0".
            classId = bundle.getString(KEY_CLASS_ID);
            rongyunPush = bundle.getBoolean(FROM_RONGYUN_PUSH);
            DebugLog.log("classindex", "classindex classId:" + classId);
            // false means no local row for this user and class, or a failed read; the activity
            // then opens the main screen and returns before any view is set up.
            boolean flag = loadlocalData();
            if (!flag) {
                gotoMain();
                return;
            }
            // May also open the main screen when the stored pass flags match the case it checks.
            checkStatement();
        }
        // A class kind of "2" in the local row opens the graduated home, which finishes this
        // activity; the setup below still runs in this call.
        if("2".equals(classKind)){
            gotoGraduatedHome();
        }

        setupViews();
        bindTitle(className);
        loaderManager = getSupportLoaderManager();
        bindData();
        // The local row decides the answer entry's first state; onLoadFinished can later change
        // isExpClass.
        if(isExpClass){
            disableAnswerItem();
        }else{
            enableAnswerItem();
        }

        setUpSensorAndReplacePicBg();

        // Integer.valueOf throws on a non-numeric classId; the receiver and initPuncher read this
        // detail.
        myClassDetail = loadClassInfo(Integer.valueOf(classId));
        // Same stamp as loadClassInfo(true), keyed by "class_home_page" and this class id.
        CacheTimeStore.recordCacheTime(this,"class_home_page", 1,classId);
    }

    private boolean rongyunPush = false;

    /**
     * Repeats onCreate's setup for the class id in the new intent, except the receiver and session
     * copy, and sets isOnCreate so the next onResume runs the full server refresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isOnCreate = true;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            classId = bundle.getString(KEY_CLASS_ID);
            rongyunPush = bundle.getBoolean(FROM_RONGYUN_PUSH);
            DebugLog.log("classindex", "classindex classId:" + classId);

            boolean flag = loadlocalData();
            if (!flag) {
                gotoMain();
                return;
            }
            checkStatement();
        }
        if("2".equals(classKind)){
            gotoGraduatedHome();
        }

        setupViews();
        bindTitle(className);
        loaderManager = getSupportLoaderManager();
        bindData();
        if(isExpClass){
            disableAnswerItem();
        }else{
            enableAnswerItem();
        }

        setUpSensorAndReplacePicBg();

        myClassDetail = loadClassInfo(Integer.valueOf(classId));
        CacheTimeStore.recordCacheTime(this,"class_home_page", 1,classId);
    }

    /**
     * A token of "-1" stops here. When NewUserGuideManager is ready the lesson guide is posted
     * after 500 ms; otherwise this activity is attached and the guide waits for the manager's
     * finish callback. showSecondNewUserGuide rechecks whether the guide is still due.
     */
    private void setLearningRemind() {
        if(UserHelper.getToken(context).equals("-1")){
            return;
        }
        NewUserGuideManager manager = NewUserGuideManager.getInstance();
        if(manager.isGuideReady()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 引导帮助
                    showNewUserGuide(10102);
                }
            }, 500);
        }else{
            manager.attach(this);
            manager.setOnGuideFinishListener(new NewUserGuideManager.OnGuideFinishListener() {

                @Override
                public void onGuideFinish() {
                    // 引导帮助
                    showNewUserGuide(10102);
                }
            });
        }
    }

    /**
     * Passes className under class_short_name and classId under params_class_id, then finishes so
     * back does not return here.
     */
    private void gotoGraduatedHome(){
        Intent intent = new Intent(this, ClassGraduatedHomeActivity.class);
        intent.putExtra("class_short_name", className);
        intent.putExtra("params_class_id", classId);
        startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
        finish();
    }

    /**
     * Reads the ensure_pass_user and ensure_pass strings of this user's class row; only "false"
     * with "true" broadcasts the user-data refresh action and opens the main screen. Any exception
     * is printed and swallowed, and the cursor is closed in finally.
     */
    private void checkStatement(){
        // 0. 从数据库中查询班级数据，以决定跳哪个activity
        ClassPorvider porvider = null;
        Cursor cursor = null;
        try{
            porvider = new ClassPorvider();
            cursor = porvider.query(ClassProviderUris.CLASS_URI,
                    ColumnHelper.getColumns(ClassDetailTable.class),
                    "class_id=? and user_id=?",
                    new String[] { "" + classId,
                            UserHelper.getUserId(this.getApplicationContext()) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                String isEnsurePassUser = cursor.getString(cursor.getColumnIndex("ensure_pass_user"));
                String isEnsurePass = cursor.getString(cursor.getColumnIndex("ensure_pass"));
                if(TextUtils.equals(isEnsurePassUser, "false") && TextUtils.equals(isEnsurePass, "true")){
                    this.sendBroadcast(new Intent("com.quavivik.action.need_refresh_user_data"));
                    gotoMain();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only builds the detector; onResume registers it with the sensor manager and onPause
     * unregisters it.
     */
    private void setUpSensorAndReplacePicBg() {
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // ShakeDetector initialization
        mShakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
            @Override
            public void onShake() {
                // shake counts
                long currentDate = System.currentTimeMillis();
                // The first shake is only recorded; later shakes less than one whole second after
                // the last accepted one are ignored. Example: last 10000 ms, now 10900 ms gives
                // (10000 - 10900) / 1000 = 0, so it is dropped; at 11200 ms it gives 1 after abs
                // and is accepted.
                if (lastDate == -1) {
                    lastDate = currentDate;
                } else {
                    long diffs = Math.abs(getDifferenceSeconds(lastDate, currentDate));
                    if (diffs < 1) {
                        return;
                    }
                }
                lastDate = currentDate;

                // The first accepted shake shows the first background URL and the second shows the
                // second URL; later shakes only raise the count, which also stops onResume from
                // registering the detector again.
                if (shakeNum == 0) {
                    ImageLoader.getInstance().displayImage(CacheManager.getInstance().getBgUrlFirst(), topBg, imageLoadOptionsBefore);
                } else if (shakeNum == 1) {
                    ImageLoader.getInstance().displayImage(CacheManager.getInstance().getBgUrlSecond(), topBg, imageLoadOptionsAfter);
                }
                shakeNum++;
            }
        });
    }

    private long lastDate = -1;

    /**
     * Integer division truncates toward zero and gives a negative value when lastDate is earlier,
     * which is why the caller takes the absolute value.
     */
    private long getDifferenceSeconds(long lastDate, long currentDate) {
        return (lastDate - currentDate) / 1000;
    }

    /**
     * Nulling puncher after release makes the later lifecycle calls and the midnight reset skip
     * it; shakeNum is reset to 0 after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
        if (puncher != null) {
            puncher.release();
        }
        puncher = null;
        super.onDestroy();
        shakeNum = 0;
    }

    /**
     * Opens the main screen with ACTION_SWITCHING set to 3, then finishes this activity.
     */
    private void gotoMain(){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.ACTION_SWITCHING, 3);
        context.startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
        finish();
    }

    /**
     * Reads this user's stored row for classId and fills the name, kind,
     * published lesson count and trial flag. Returns false when there is no row or any read fails.
     */
    private boolean loadlocalData() {
        boolean isDataLoad = false;
        ClassPorvider porvider = null;
        Cursor cursor = null;
        try {
            porvider = new ClassPorvider();
            cursor = porvider.query(ClassProviderUris.CLASS_URI, null,
                    "class_id=? and user_id=?",
                    new String[] { classId,
                            UserHelper.getUserId(this.getApplicationContext()) }, null);
            // A null cursor makes getCount throw; the catch then returns false, the same as an
            // empty result.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                className = cursor.getString(cursor
                        .getColumnIndex("class_short_name"));
                classKind = cursor.getString(cursor
                        .getColumnIndex("class_kind"));
                publishLessonNum = cursor.getInt(cursor
                        .getColumnIndex("publish_lesson_num"));

                // The column holds text; Boolean.parseBoolean is true only for "true" in any case,
                // so null or other text means a normal class.
                isExpClass = Boolean.parseBoolean(cursor.getString(cursor
                        .getColumnIndex("is_exp_class")));
                isDataLoad = true;
            }
        } catch (Exception e) {
            return isDataLoad;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isDataLoad;
    }

    /**
     * Binds every view field once per onCreate or onNewIntent and wires clicks; it must run before
     * bindData and the loaders, which write to these views.
     */
    private void setupViews() {

        imageLoadOptionsBefore = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.home_banner1)
                .showImageOnFail(R.drawable.home_banner1)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoadOptionsAfter = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.home_banner0)
                .showImageOnFail(R.drawable.home_banner0)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        noticeLayout = (RelativeLayout) this.findViewById(R.id.notice_layout);
        noticeContent = (TextView) findViewById(R.id.notice_content);
        bookView = (ImageView) findViewById(R.id.book_view);

        rl_class_index_380_rank_first = findViewById(R.id.rl_class_index_380_rank_first);
        rl_class_index_380_rank_second = findViewById(R.id.rl_class_index_380_rank_second);
        rl_class_index_380_rank_third = findViewById(R.id.rl_class_index_380_rank_third);
        topOfChart = (ImageView) findViewById(R.id.class_index_380_head_first_img);
        secondOfChart = (ImageView) findViewById(R.id.class_index_380_head_sec_img);
        thirdOfChart = (ImageView) findViewById(R.id.class_index_380_head_third_img);
        overallRanking = (TextView)findViewById(R.id.class_index_380_go_total);
        tv_class_index_380_rank_loading = (TextView)findViewById(R.id.tv_class_index_380_rank_loading);
        study_description = (TextView)findViewById(R.id.last_study_description);
        learn_pa_init_body = (TextView)findViewById(R.id.learn_pa_init_body);
        learnPaBody = findViewById(R.id.learn_pa_layout);
        learnPaEmptyBody = (TextView)findViewById(R.id.learn_pa_empty_body);
        learnPaContentBody = findViewById(R.id.learn_pa_body);

        learnPaWithRongyunBody = findViewById(R.id.ll_rongyun_rank_container);
        tv_rank_entry_with_rongyun_entry = (TextView)findViewById(R.id.tv_rank_entry_with_rongyun_entry);
        riv_rank_first_with_rongyun_entry = (RoundImageView) findViewById(R.id.riv_rank_first_with_rongyun_entry);
        iv_golden_with_rongyun_entry = (ImageView) findViewById(R.id.iv_golden_with_rongyun_entry);

        iv_redot_rongyun_entry = (ImageView) findViewById(R.id.iv_redot_rongyun_entry);
        iv_rednum_rongyun_entry = (TextView) findViewById(R.id.iv_rednum_rongyun_entry);
        ll_rongyun_entry = findViewById(R.id.ll_rongyun_entry);
        ll_rongyun_rank_container = findViewById(R.id.ll_rongyun_rank_container);

        classesCount = (TextView) findViewById(R.id.class_count);
        alumniAssociation = (TextView) findViewById(R.id.alumniAssociation_count);
        noteCount = (TextView) findViewById(R.id.note_count);
        topBg = (ImageView) findViewById(R.id.top_bg);

        // The header starts on the second background URL; the shake handler and onResume switch it
        // later.
        ImageLoader.getInstance().displayImage(CacheManager.getInstance().getBgUrlSecond(), topBg, imageLoadOptionsBefore);

        mTasksView = (TasksCompletedView) findViewById(R.id.tasks_view);
        credit = (TextView) findViewById(R.id.credit);
        craduation = (TextView) findViewById(R.id.craduation);
        last_study = (TextView) findViewById(R.id.last_study);
        tx_start = (TextView) findViewById(R.id.tx_start);
        lin_start = (RelativeLayout) findViewById(R.id.lin_start);
        tx_progress = (TextView) findViewById(R.id.progress);
        answer_count = (TextView) findViewById(R.id.answer_count);
        discussion_count = (TextView) findViewById(R.id.discussion_count);
        tv_homework_total_num = (TextView) findViewById(R.id.homework_total_num);
        tv_classindex_extension = (TextView) findViewById(R.id.tv_classindex_extension);
        lay_lesson = (RelativeLayout) findViewById(R.id.lay_lesson);
        lay_answering = (RelativeLayout) findViewById(R.id.lay_answering);
        lay_homework = (RelativeLayout) findViewById(R.id.lay_homework);
        lay_st = (RelativeLayout) findViewById(R.id.lay_st);
        tv_class_index_380_st = (TextView)findViewById(R.id.tv_class_index_380_st);
        iv_class_index_380_st = (ImageView)findViewById(R.id.iv_class_index_380_st);
        tv_class_index_380_class_answer = (TextView)findViewById(R.id.tv_class_index_380_class_answer);
        iv_class_index_380_class_answer = (ImageView)findViewById(R.id.iv_class_index_380_class_answer);
        lay_discussion = (RelativeLayout) findViewById(R.id.lay_discussion);
        lay_note = (RelativeLayout) findViewById(R.id.lay_note);
        lay_fans = (RelativeLayout) findViewById(R.id.lay_fans);
        emptyView = findViewById(R.id.empty_view);
        welfareView = (ImageView) findViewById(R.id.classindex_welfare_view);
        shakeView = findViewById(R.id.shake_view);
        // The retry button lives inside empty_view, so that view must exist in the layout or this
        // lookup throws.
        bt_refresh = emptyView.findViewById(R.id.running_prompt_ll);
        if (bt_refresh != null) {
            bt_refresh.setOnClickListener(refreshOnClickListener);
        }
        // Shows 0 until showStudyProgress writes the real percentage.
        tx_progress.setText("0");
        education = (LinearLayout) findViewById(R.id.education);
        // Stays disabled until onLoadFinished reads a class_delay of "true".
        education.setEnabled(false);

        // All entries share one listener that switches on the view id.
        welfareView.setOnClickListener(myOnClickListener);
        learnPaContentBody.setOnClickListener(myOnClickListener);

        delay_img = (ImageView) findViewById(R.id.delay_img);
        education.setOnClickListener(myOnClickListener);
        bookView.setOnClickListener(myOnClickListener);
        lay_lesson.setOnClickListener(myOnClickListener);
        lay_answering.setOnClickListener(myOnClickListener);
        lay_homework.setOnClickListener(myOnClickListener);
        lay_st.setOnClickListener(myOnClickListener);
        lay_discussion.setOnClickListener(myOnClickListener);
        lay_note.setOnClickListener(myOnClickListener);
        lay_fans.setOnClickListener(myOnClickListener);
        lin_start.setOnClickListener(myOnClickListener);
        tv_classindex_extension.setOnClickListener(myOnClickListener);
        noticeLayout.setOnClickListener(myOnClickListener);

        ll_rongyun_entry.setOnClickListener(myOnClickListener);
        tv_rank_entry_with_rongyun_entry.setOnClickListener(myOnClickListener);

        GroupChatUtils.init();

        classCredit = (LinearLayout) findViewById(R.id.class_credit);
        myProgress = (TextView) findViewById(R.id.my_progress);
        percent = (TextView) findViewById(R.id.percent);

        // The study entry stays disabled until a row with a community_id arrives.
        disableSTItem();
    }

    private TextView learn_pa_init_body;
    private View learnPaBody;
    private TextView learnPaEmptyBody;
    private View learnPaContentBody;
    private View learnPaWithRongyunBody;
    private TextView tv_rank_entry_with_rongyun_entry;
    private RoundImageView riv_rank_first_with_rongyun_entry;
    private ImageView iv_golden_with_rongyun_entry;
    private ImageView iv_redot_rongyun_entry;
    private TextView iv_rednum_rongyun_entry;
    private View ll_rongyun_entry;
    private View ll_rongyun_rank_container;

    //更新群聊入口红点
    private void updateGroupChatRedPoint(boolean isPoint) {
        // false, meaning not in the group, shows the plain dot only. Otherwise the unread count is
        // loaded asynchronously: above 99 shows "99+", 1 to 99 shows the number, and 0 or less
        // hides both badges. Results arriving while finishing are dropped.
        if (!isPoint) {
            iv_rednum_rongyun_entry.setVisibility(View.INVISIBLE);
            iv_redot_rongyun_entry.setVisibility(View.VISIBLE);
            return;
        }
        RongyunManager manager = RongyunManager.getInstance();
        if (manager != null) {
            manager.loadUnreadCount(Integer.parseInt(classId), new RongyunManager.OnUnreadCountListener() {

                @Override
                public void onUnreadCount(int count) {
                    DebugLog.log("classindex", "rongyun 未读消息数：" + count);
                    if (isFinishing()) return;

                    if (count > 99) {
                        iv_redot_rongyun_entry.setVisibility(View.INVISIBLE);
                        iv_rednum_rongyun_entry.setVisibility(View.VISIBLE);
                        iv_rednum_rongyun_entry.setText("99+");
                    } else if (count > 0) {
                        iv_redot_rongyun_entry.setVisibility(View.INVISIBLE);
                        iv_rednum_rongyun_entry.setVisibility(View.VISIBLE);
                        iv_rednum_rongyun_entry.setText(String.valueOf(count));
                    } else {
                        iv_rednum_rongyun_entry.setVisibility(View.INVISIBLE);
                        iv_redot_rongyun_entry.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * A disabled entry does not receive clicks and also keeps initializationTips from touching its
     * badge; enabling restores the grey label and disabling dims it to near-white.
     */
    private void enableSTItem(){
        lay_st.setEnabled(true);
        iv_class_index_380_st.setEnabled(true);
        tv_class_index_380_st.setTextColor(Color.parseColor("#ABABAB"));
    }
    private void disableSTItem(){
        lay_st.setEnabled(false);
        iv_class_index_380_st.setEnabled(false);
        tv_class_index_380_st.setTextColor(Color.parseColor("#F0F0F0"));
    }
    private void enableAnswerItem(){
        lay_answering.setEnabled(true);
        iv_class_index_380_class_answer.setEnabled(true);
        tv_class_index_380_class_answer.setTextColor(Color.parseColor("#ABABAB"));
    }

    private void disableAnswerItem(){
        lay_answering.setEnabled(false);
        iv_class_index_380_class_answer.setEnabled(false);
        tv_class_index_380_class_answer.setTextColor(Color.parseColor("#F0F0F0"));
    }

    /**
     * Reads the last-studied row for this class and user; a non-empty name shows "continue", while
     * an empty name, no row or any exception shows "start". It also sets lastLessonNum, which play
     * uses.
     */
    private void initStartStudy() {
        ClassPorvider porvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            cursor = porvider.query(ClassProviderUris.LAST_STUDY_URI,
                    ColumnHelper.getColumns(ClassStudyInfo.class),
                    "class_id=? and user_id=?",
                    new String[] { "" + classId,
                            UserHelper.getUserId(context) }, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                class_last_study_name = cursor.getString(cursor
                        .getColumnIndex("last_study_name"));
                lastLessonNum = cursor.getInt(cursor.getColumnIndex("last_study_num"));
                if (class_last_study_name == null
                        || class_last_study_name.length() == 0) {
                    showStartLearn();
                } else {
                    showContinueLearn();
                }
            }else{
                showStartLearn();
            }
        } catch (Exception e) {
            showStartLearn();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Formats the no-lessons tip with the start date in the localized pattern and class_valid_day,
     * and sets the early-arrival label; continueToLearn sends that label to the discussion board.
     */
    private void showClassStartTime(){
        last_study.setVisibility(View.VISIBLE);
        if (classBeginTime != null && classBeginTime.length() > 0) {
            String date = String.format(
                    getString(R.string.class_index_no_lessons_tips),
                    getDateInChinese(classBeginTime),
                    class_valid_day);

            last_study.setText(date);
        }
        tx_start.setText(getString(R.string.class_index_btn_come_to_early));
        tx_start.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Parses "yyyy-MM-dd" and reformats with the pattern from resources; an unparseable or null
     * date yields an empty string.
     */
    private String getDateInChinese(String date) {
        SimpleDateFormat formatCurr = new SimpleDateFormat(getString(R.string.class_index_date_format_ymd));
        SimpleDateFormat formatNew = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatCurr.format(formatNew.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    /**
     * The label set here is also the state continueToLearn compares against, so changing the
     * string resource changes the action.
     */
    private void showContinueLearn() {
        last_study.setVisibility(View.VISIBLE);
        if (class_last_study_name != null) {
            last_study.setText(getString(R.string.the_last_time_to_learn,
                    class_last_study_name));
        }
        tx_start.setText(getString(R.string.class_study_btn));
    }

    /**
     * Sets the start label that continueToLearn maps to the lesson list.
     */
    private void showStartLearn() {
        last_study.setVisibility(View.VISIBLE);
        last_study.setText(getResources().getString(R.string.class_index_380_begin_learn_description));
        tx_start.setText(getString(R.string.class_study_start_btn1));
    }

    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    /**
     * Opens the rank list for this class and records the click.
     */
    private void gotoRank() {
        Intent i = new Intent(this, ClassRankActivity.class);
        i.putExtra(ClassIndex.KEY_CLASS_ID, classId);

        startActivity(i);
        ActivityAnimator.playEnterAnimation(this);
        ActivityStatsTracker.trackRankClick(this);
    }

    /**
     * The action follows the button's current label: the study label plays the last lesson when
     * one is known, the start label opens the lesson list, and any other label, such as the
     * early-arrival one, opens the discussion board.
     */
    private void continueToLearn() {
        if (tx_start.getText().toString().trim()
                .equals(getString(R.string.class_study_btn))) {
            if (lastLessonNum < 0) {
                return;
            }
            play();
            ActivityStatsTracker.trackContinueLearn(context, false, classId, "" + lastLessonNum);
        } else if (tx_start.getText().toString().trim()
                .equals(getString(R.string.class_study_start_btn1))){
            gotoLessonListActivity();
            ActivityStatsTracker.trackContinueLearn(context, true, classId, "0");
        } else {
            gotoDiscussion();
        }

    }

    /**
     * Finds this user's lesson row for lastLessonNum. A lesson marked is_leave only shows a toast.
     * A download state of -4 opens the lesson list with the download prompt; states 0, -2, 101 and
     * -9 show the downloading toast; any other state records the play and starts the download
     * through DownloadController. Exceptions are printed and swallowed.
     */
    private void play() {
        ClassPorvider porvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            String userId = UserHelper.getUserId(context);
            cursor = porvider.query(ClassProviderUris.LESSON_URI, null,
                    "user_id=? and class_id=? and lesson_num=?",
                    new String[] { userId, classId, "" + lastLessonNum },
                    null);
            if (cursor.moveToFirst()) {
                int lessonId = cursor.getInt(cursor
                        .getColumnIndex("lesson_id"));
                boolean isLeave = Boolean.parseBoolean(cursor.getString(cursor
                        .getColumnIndex("is_leave")));

                if (isLeave) {
                    ToastUtils.makeText(this,
                            R.string.prompt_class_leave,
                            1).show();
                    return;
                }
                int downloadStatus = getDownLoadstatus(classId, "" + lessonId, userId);
                int returnCode = DownloadController.getDownloadState(downloadStatus);
                if (returnCode == -4) {//不允许从该状态起步学习
                    gotoLessonListActivityPromptedDownload();
                    return;
                }
                if (returnCode != 0 &&
                        returnCode != -2 &&
                        returnCode != 101 &&
                        returnCode != -9) {
                    ActivityStatsTracker.trackPlay(this, false, classId, "" + lessonId);
                    DownloadController downloadController = new DownloadController();
                    downloadController.startDownload(this, classId, "" + lessonId);
                } else {
                    ToastUtils.makeText(this, R.string.prompt_downloading1, 0).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the download_status column of the download record for this class, lesson and user.
     */
    private int getDownLoadstatus(String classId, String lessonId, String userId) {
        return DownloadRecord.queryStatus(context, "download_status", classId, lessonId, userId);
    }

    /**
     * Passes the unread ask and answer counts from the latest class-index row.
     */
    private void gotoQuestionAnswer() {
        Intent intent = new Intent(context, QuestionAnswerActivity.class);
        intent.putExtra("question_answer_class_id", classId);
        intent.putExtra("unread_question_answer_num", unread_question_answer_num);
        intent.putExtra("unread_question_ask_num", unread_question_ask_num);
        context.startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
    }

    /**
     * Falls back to className when the short name is empty and stores that back, so later calls
     * reuse it; LESSON_PROMPT carries the study/lesson text such as "3.0/10.0".
     */
    private void gotoLessonListActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("class_id", "" + classId);
        if(shortClassName == null || shortClassName.length() == 0){
            shortClassName = className;
        }
        bundle.putString("class_short_name",
                shortClassName);
        bundle.putString("class_key", classKey);
        bundle.putString("class_kind", classKind);
        bundle.putString("LESSON_PROMPT", classPrompt);

        Intent intent = new Intent(context, LessonListForCursorActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
    }

    /**
     * The from_which_page value 110 goes to the forum screen with the class id; the study entry
     * uses 112 with a community id instead.
     */
    private void gotoDiscussion() {
        Intent intent = new Intent(this, ForumsActivity.class);
        intent.putExtra("key_class_id", classId);
        intent.putExtra("from_which_page", 110);
        startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
        ActivityStatsTracker.trackDiscussionClick(this);
    }

    /**
     * The URL comes from the fans entry's tag, set from the fans column. An empty URL does nothing
     * and no network shows a toast; otherwise FANS_URL is filled with the token and the
     * URL-encoded address.
     */
    private void gotoClassFans(String url) {
        if (TextUtils.isEmpty(url)) { return; }
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.showToast(R.string.prompt_network_disconnect);
            return;
        }
        String link = String.format(ApiUrls.FANS_URL, UserHelper.getToken(getApplicationContext()), UrlEncoder.encode(url));
        SmallBulbsActivity.startActivity(this, link, getString(R.string.fans));
        ActivityStatsTracker.trackFansClick(getApplicationContext());
    }

    /**
     * Same extras as gotoLessonListActivity plus ACTIVATION_CONTINUE_LEARN, using shortClassName
     * as it stands.
     */
    private void gotoLessonListActivityPromptedDownload() {
        Bundle bundle = new Bundle();
        bundle.putString("class_id", "" + classId);
        bundle.putString("class_short_name",
                shortClassName);
        bundle.putString("class_key", classKey);
        bundle.putString("class_kind", classKind);
        bundle.putString("LESSON_PROMPT", classPrompt);
        bundle.putBoolean("ACTIVATION_CONTINUE_LEARN", true);

        Intent intent = new Intent(context, LessonListForCursorActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
    }

    /**
     * The header back button calls onBackPressed, which records one back event, and then records a
     * second one flagged true.
     */
    private void bindTitle(String title) {
        TextView tv_title = (TextView) this.findViewById(R.id.header_mid_ib);
        if (tv_title != null) tv_title.setText(title);

        ImageButton bt_back = (ImageButton) this
                .findViewById(R.id.header_left_back_ib);
        if (bt_back != null) bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                ActivityAnimator.playExitAnimation(ClassIndex.this);
                ActivityStatsTracker.trackBackPressed(ClassIndex.this, true);
            }
        });
    }

    /**
     * Hides the question_answer header view when the layout has it.
     */
    private void hiderightButton() {
        View bt = findViewById(R.id.question_answer);
        if (bt != null) {
            bt.setVisibility(View.GONE);
        }
    }

    private ImageView delay_img;
    private TextView tv_homework_total_num;
    private TextView tv_classindex_extension;
    private int unread_question_ask_num;
    private int unread_question_answer_num;
    private int unread_job_num;

    /**
     * Chooses among three states. No published lesson with days still to go hides credit and
     * education and shows the day count, e.g. 5 days gives "5" with the day unit. No lesson but
     * already started shows progress with the early-arrival label. Otherwise progress and the
     * last-studied text come from the database. On the first call from onCreate distanceBeginDays
     * is still 0, so the day count appears only after the class-index row sets it and this runs
     * again.
     */
    private void bindData() {
        lin_start.setVisibility(View.VISIBLE);
        if (publishLessonNum == 0) {

            if (distanceBeginDays > 0) {
                classCredit.setVisibility(View.GONE);
                education.setVisibility(View.GONE);

                myProgress.setText(getString(R.string.class_index_class_open_days));
                tx_progress.setText(distanceBeginDays + "");
                percent.setText(getString(R.string.day));
                mTasksView.setCircleColor(0x33FFFFFF);
                showClassStartTime();
            } else {
                showStudyProgress();
                tx_start.setText(getString(R.string.class_index_btn_come_to_early));
                tx_start.setCompoundDrawables(null, null, null, null);
            }
        } else {
            showStudyProgress();
            last_study.setText(getString(R.string.the_last_time_to_learn, class_last_study_name));

            initStartStudy();
        }
        // Registers push for this class and user on every bind.
        PushRegistrar.register("" + classId, UserHelper.getUserId(context));
    }

    /**
     * The ring gets the whole-number part of the progress, while the text shows the value rounded
     * to one decimal on each animation tick.
     */
    private void showStudyProgress() {
        classCredit.setVisibility(View.VISIBLE);
        education.setVisibility(View.VISIBLE);

        myProgress.setText(getString(R.string.my_progress));
        percent.setText(getString(R.string.percent));
        mTasksView.setCircleColor(0x33FFFFFF);
        int percent = 0;
        try{
            percent = (int)Double.parseDouble(class_study_progress);
        }catch (Exception e){}
        mTasksView.setProgressDynamic(percent, new TasksCompletedView.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                tx_progress.setText(getMyProgress(class_study_progress));
            }
        });

        // Covers a value such as "0.4", which truncates to 0 for the ring but should still show
        // "0.4" as text.
        if (percent == 0 && !TextUtils.isEmpty(class_study_progress))
            tx_progress.setText(getMyProgress(class_study_progress));

        credit.setText(class_credit + "");
        craduation.setText(class_valid_day + "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume after onCreate or onNewIntent runs the full server refresh, which also
        // loads the rank list and the first-place avatar. Every later resume reloads only the
        // class index.
        if (isOnCreate) {
            // 加载服务端的数据，提供给学霸榜第一名的头像
            refreshByServer();
            isOnCreate = false;
        } else {
            refresh();
        }

        // Note counts are queried again on every resume, 500 ms later.
        initNotes();
        // 摇一摇张数在2张以内的，加速计时器继续
        if (shakeNum < 2) {
            // Registration is skipped once two shakes have been accepted, so the sensor stays off
            // for the rest of the activity's life.
            mShakeDetector.register(mSensorManager);
            Logger.logDebug("shakeNum - " + shakeNum);
        }

        //如果切换到第二张后返回时，通过onResume直接修改图片
        if (shakeNum == 1 && topBg != null) {
            // Restores the second image when returning after exactly one shake.
            ImageLoader.getInstance().displayImage(CacheManager.getInstance().getBgUrlSecond(), topBg, imageLoadOptionsBefore);
            Logger.logDebug("设置没 - ");
        }

        if(puncher != null){
            puncher.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 注销加速计监听
        if (mShakeDetector != null) {
            // Stops sensor updates while paused; onResume registers again only while shakeNum is
            // below 2.
            mSensorManager.unregisterListener(mShakeDetector);
            mShakeDetector.stop();
        }
    }

    /**
     * Status 0 hides the icon; 1 hides it too, then, if the animation view is gone, shows the
     * animated drawable and starts the animation; 2 shows the pause icon and 3 the waiting icon.
     * Other values change nothing.
     */
    private void setDownloadStatus(int status) {
        AnimationDrawable ani = (AnimationDrawable) downloading_anim
                .getBackground();
        int anim_visible = downloading_anim.getVisibility();
        switch (status) {
            case 0:
                updateViewVisibility(download_status, false);
                break;
            case 1:
                updateViewVisibility(download_status, false);
                if (anim_visible == View.GONE) {
                    download_status.setImageResource(R.drawable.xml_downloading_anim);
                    download_status.setVisibility(View.VISIBLE);
                    ani.start();
                }
                break;
            case 2:
                updateViewVisibility(download_status, true);
                download_status.setImageResource(R.drawable.myclass_pic_pause);
                break;
            case 3:
                updateViewVisibility(download_status, true);
                download_status.setImageResource(R.drawable.myclass_pic_waiting);
                break;
            default:
                break;
        }
    }

    /**
     * Counts download rows for this class and user whose download_status is "200"; any failure
     * leaves 0.
     */
    private int getdownCountByDB() {
        Cursor cursor = null;
        int i = 0;
        ClassPorvider porvider = new ClassPorvider();
        ClassPorvider localLessonProviderHelper = new ClassPorvider();
        try {
            cursor = localLessonProviderHelper
                    .rawQuery(
                            "select count(*) as size from tdownload where class_id=? and user_id=? and download_status=?",
                            new String[] { classId,
                                    UserHelper.getUserId(this),
                                    "200" });
            if (cursor.moveToFirst()) {
                i = cursor.getInt(cursor.getColumnIndex("size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return i;
    }

    /**
     * Counts non-empty subfolders under "HJApp/hjclass/<user_id>" on each storage root. Example:
     * one root holding three folders, two with files, gives 2. Any exception ends the scan and
     * returns the count so far.
     */
    private int getdownCount(String user_id) {
        String strs[] = checkSDCardFile();
        int count = 0;
        try {
            for (int i = 0; i < strs.length; i++) {
                File file = new File(strs[i] + File.separatorChar + "HJApp/hjclass/" + user_id);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (int j = 0; j < files.length; j++) {
                        if (files[j].isDirectory()
                                && files[j].listFiles().length > 0) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ex) {}
        return count;
    }

    /**
     * 获取SD卡路径
     *
     * @return 存储路径
     */
    private static String[] checkSDCardFile() {
        // Below API 11 only the primary external storage is scanned; otherwise every path from
        // StoragePaths.
        if (Integer.valueOf(Build.VERSION.SDK_INT) < 11) {
            return new String[]{Environment.getExternalStorageDirectory()
                    .getAbsolutePath()};
        } else {
            return StoragePaths.getStoragePaths();
        }
    }

    /**
     * true turns a GONE view VISIBLE and false turns a VISIBLE view GONE; an INVISIBLE view is
     * left alone either way.
     */
    private void updateViewVisibility(View v, boolean gone) {
        int visibility = v.getVisibility();
        if (gone) {
            if (visibility == View.GONE)
                v.setVisibility(View.VISIBLE);
        } else {
            if (visibility == View.VISIBLE)
                v.setVisibility(View.GONE);
        }

    }

    /**
     * Each id gets a new loader; an unknown id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {

        if (id == ACTION_GET_LESSON_INFO) {
            mLessonLoader = new LessonLoader(this, Integer.parseInt(classId), 0, className);
            return mLessonLoader;
        } else if (id == ACTION_GET_CLASS_INDEX_INFO) {
            mClassIndexLoader = new ClassIndexLoader(this, classId, false);
            return mClassIndexLoader;
        } else if(id == ACTION_GET_RANK_INFO){
            ClassRankLoader mClassRankLoader = new ClassRankLoader(this,classId);
            return mClassRankLoader;
        }
        return null;
    }

    /**
     * The lesson loader is destroyed and the class-index loader restarted with the cache stamp.
     * The rank cursor updates both rank layouts before the rank dialog check. Any other id is the
     * class-index row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == ACTION_GET_LESSON_INFO) {
            loaderManager.destroyLoader(ACTION_GET_LESSON_INFO);
            loadClassInfo(true);
        }else if(loader.getId() == ACTION_GET_RANK_INFO){
            updateOldRankViews(cursor);
            updateNewRankWithRongyunViews(cursor);
            showMyRankDialogIfPossible();
        } else {
            // A null cursor shows empty state 2 and leaves every field as it was.
            if (cursor == null) {
                changeEmptyView(2);
                return;
            }
            // With zero rows nothing is updated and the loader is kept.
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                class_credit = cursor.getInt(cursor.getColumnIndex("class_credit"));
                class_study_progress = cursor.getString(cursor.getColumnIndex("class_study_progress"));
                // Any failure among the date and delay fields skips the rest of this block
                // silently, but the counters below are still read.
                try {
                    String class_end_time = cursor.getString(cursor.getColumnIndex("class_end_time"));
                    classBeginTime = cursor.getString(cursor.getColumnIndex("class_begin_time"));
                    boolean delayFlag = "true".equals(cursor.getString(cursor
                            .getColumnIndex("class_delay")));
                    if(delayFlag){
                        delay_img.setVisibility(View.VISIBLE);
                        education.setEnabled(true);
                    }else{
                        education.setEnabled(false);
                        delay_img.setVisibility(View.GONE);
                    }

                    // Feeds bindData's choice of branch; a start date already past gives 0.
                    if (classBeginTime != null) {
                        distanceBeginDays = Long.valueOf(getCompareDate(classBeginTime))
                                .intValue();
                    }
                    // Example: no published lesson and a start four days ahead uses the
                    // class_valid_date column; otherwise the days left until class_end_time are
                    // used, 0 when past.
                    if (publishLessonNum == 0 && distanceBeginDays > 0) {
                        class_valid_day = cursor.getInt(cursor.getColumnIndex("class_valid_date"));
                    } else {
                        class_valid_day = Long.valueOf(getCompareDate(class_end_time)).intValue();
                    }
                } catch (Exception e) {
                }

                class_qustion_num = cursor.getInt(cursor.getColumnIndex("class_qustion_num"));
                class_attention_num = cursor.getInt(cursor.getColumnIndex("class_attention_num"));
                class_discuss_num = cursor.getInt(cursor.getColumnIndex("class_discuss_num"));
                class_my_answer_num = cursor.getInt(cursor.getColumnIndex("class_my_answer_num"));
                class_last_study_name = cursor
                        .getString(cursor.getColumnIndex("class_last_study_name"));
                shortClassName = cursor.getString(cursor.getColumnIndex("class_short_name"));
                community_id = cursor.getString(cursor.getColumnIndex("community_id"));
                float lesson_num = cursor.getFloat(cursor.getColumnIndex("lesson_num"));
                float study_num = cursor.getFloat(cursor.getColumnIndex("study_num"));
                classKey = cursor.getString(cursor.getColumnIndex("class_key"));
                classKind = cursor.getString(cursor.getColumnIndex("class_kind"));
                community_topic_count = cursor.getString(cursor.getColumnIndex("community_topic_count"));

                // The fans URL is kept on the view's tag for the click handler.
                String classFans = cursor.getString(cursor.getColumnIndex("fans"));
                lay_fans.setTag(classFans);
                // Both branches keep the fans entry hidden and the study entry visible; only
                // whether the study entry accepts clicks depends on having a community_id.
                boolean flagST = !TextUtils.isEmpty(community_id);
                if(flagST){
                    enableSTItem();
                    lay_fans.setVisibility(View.GONE);
                    lay_st.setVisibility(View.VISIBLE);
                }else{
                    disableSTItem();
                    lay_fans.setVisibility(View.GONE);
                    lay_st.setVisibility(View.VISIBLE);
                }
                if (Boolean.parseBoolean(cursor.getString(cursor
                        .getColumnIndex("is_exp_class")))) {
                    isExpClass = true;
                } else {
                    isExpClass = false;
                }

                str_answer_count = cursor.getInt(cursor.getColumnIndex("class_all_question_num"));
                str_discussion_count = cursor.getInt(cursor.getColumnIndex("class_all_discuss_num"));
                class_myjob_num = cursor.getInt(cursor.getColumnIndex("class_myjob_num"));
                class_job_num = cursor.getInt(cursor.getColumnIndex("class_job_num"));
                // Both counts are floats, so 3 studied out of 10 gives "3.0/10.0".
                classPrompt = study_num + "/" + lesson_num;
                unread_discuss_num = cursor.getInt(cursor.getColumnIndex("unread_discuss_num"));
                unread_job_num = cursor.getInt(cursor.getColumnIndex("unread_job_num"));
                unread_question_num = cursor.getInt(cursor.getColumnIndex("unread_question_num"));

                unread_question_ask_num = cursor.getInt(cursor.getColumnIndex("unread_question_ask_num"));
                unread_question_answer_num = cursor.getInt(cursor.getColumnIndex("unread_question_answer_num"));

                isBookDisplay = cursor.getString(cursor.getColumnIndex("is_book_display"));
                isCanCard = cursor.getInt(cursor.getColumnIndex("is_can_card"));
                lastCardTime = cursor.getString(cursor.getColumnIndex("last_card_time"));
                // Only the exact text "true" shows the book entry.
                if ("true".equals(isBookDisplay)) {
                    bookView.setVisibility(View.VISIBLE);
                } else {
                    bookView.setVisibility(View.GONE);
                }

                //默认不显示福利区域, shakeView,需要时候显示welfareView
                final boolean isCircleClass = "true".equals(cursor.getString(cursor.getColumnIndex("is_circle_class")));
                // Circle classes show the welfare entry and its guide; other classes show the
                // shake area, the learning reminder and the punch card.
                circleLink = cursor.getString(cursor.getColumnIndex("circle_link"));
                //圈子班级显示福利区域与福利引导, 不显示shakeView区域
                if (isCircleClass) {
                    shakeView.setVisibility(View.GONE);
                    welfareView.setVisibility(View.VISIBLE);
                    // 引导帮助
                    showNewUserGuide(13135);
                } else {
                    shakeView.setVisibility(View.VISIBLE);
                    welfareView.setVisibility(View.GONE);
                    //learning reminder
                    setLearningRemind();
                    // initPuncher must run before executePunchStatus and showPuncher so the new
                    // controller exists when they use it.
                    initPuncher();
                    executePunchStatus(isCanCard, lastCardTime);
                    showPuncher(isCanCard);
                }

                isShow = cursor.getString(cursor.getColumnIndex("is_show"));
                bulletinBoardInfo = cursor.getString(cursor.getColumnIndex("bulletin_board_info"));
                bulletinBoardLink = cursor.getString(cursor.getColumnIndex("bulletin_board_link"));
                // The literal text "null" is treated like an empty notice, so the previous notice
                // text is kept.
                if ("true".equalsIgnoreCase(isShow)) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bulletinBoardInfo) && !"null".equalsIgnoreCase(bulletinBoardInfo)) {
                        noticeContent.setText(bulletinBoardInfo);
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                String isGroupChat = cursor.getString(cursor.getColumnIndex("is_group_chat"));
                // A group-chat class shows the avatar-style rank entry and the unread badge;
                // otherwise the older three-avatar rank bar is shown.
                if ("true".equals(isGroupChat)) {
                    DebugLog.log("classindex", "有班级群聊入口");
                    showRankWithRongyunViews();
                    boolean isInGroup = "true".equals(cursor.getString(cursor.getColumnIndex("is_in_group")));
                    updateGroupChatRedPoint(isInGroup);

                    // Cleared before use so a later reload does not open the chat again.
                    if (rongyunPush) {
                        rongyunPush = false;
                        autoStartRongyun();
                    }
                } else {
                    DebugLog.log("classindex", "无班级群聊入口");
                    showOldRankViews();
                }
                // Empty state 3 and bindData with the fresh values run only after every field
                // above has been updated.
                changeEmptyView(3);
                bindData();
                initializationTips();
                // The class-index loader is destroyed after one row has been read. Each refresh
                // therefore goes through restartLoader(ACTION_GET_CLASS_INDEX_INFO) rather than
                // through further cursor updates.
                loaderManager.destroyLoader(ACTION_GET_CLASS_INDEX_INFO);
            }
        }
    }

    /**
     * Shows the delay guide only when the delay image is visible, the preference flag is unset and
     * guide 10102 is no longer due.
     */
    @Deprecated
    private void showDelayGuideIfPosible() {
        if (delay_img.getVisibility() == View.VISIBLE && !PreferenceStore.getBoolean(this, "is_show_classindex_guide", false)
                && !PermissionHelper.shouldShowGuide(MainApplication.getContext(),10102)) {
            showDelayGuide();
        }
    }
    private ClassModel.ClassDetail myClassDetail;
    /**
     * Walks forward from the cursor's current position and passes each row with the total row
     * count to showRankIcons; no rows shows the empty rank text. updateNewRankWithRongyunViews
     * rewinds with moveToFirst, so it can run after this loop has reached the end.
     */
    private void updateOldRankViews(Cursor cursor){
        if (cursor != null && cursor.getCount() > 0) {
            DebugLog.log("classindex", "有学霸榜数据 old");
            while (cursor.moveToNext()) {
                ClassRankModel classRankModel = ClassRankModel.convert2Model(cursor);
                showRankIcons(classRankModel, cursor.getCount());
            }
            setRankBarVisible();
            setRankIconVisible();
        } else {
            DebugLog.log("classindex", "无学霸榜数据 new");
            setRankBarInvisible();
        }
    }
    //设置student_icon_on_rongyun_entry
    private void updateNewRankWithRongyunViews(Cursor cursor){
        // Looks for the first row whose rank is "1" with a valid icon URL; when none matches, the
        // avatar view keeps its previous image while the entry is still styled and enabled.
        if (cursor != null && cursor.getCount() > 0) {
            DebugLog.log("classindex", "有学霸榜数据 new");
            ClassRankModel classRankModel = null;
            // 从第一行开始查找第一名
            boolean hasRow = cursor.moveToFirst();
            while (hasRow) {
                classRankModel = ClassRankModel.convert2Model(cursor);
                if(classRankModel != null && "1".equals(classRankModel.rank) && ImageUrlUtils.isValidUrl(classRankModel.user_ico)){
                    DebugLog.log("classindex", "finded classRankModel user_icon:" + classRankModel.user_ico);
                    DebugLog.log("classindex", "finded classRankModel user_name:" + classRankModel.user_name);
                    break;
                }
                classRankModel = null;
                hasRow = cursor.moveToNext();
            }

            tv_rank_entry_with_rongyun_entry.setText("学霸榜");
            tv_rank_entry_with_rongyun_entry.setTextColor(Color.parseColor("#49B849"));
            Drawable drawable = getResources().getDrawable(R.drawable.common_arrowgreenright);
            drawable.setBounds(0 , 0 , drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tv_rank_entry_with_rongyun_entry.setCompoundDrawables(null,null,drawable,null);
            tv_rank_entry_with_rongyun_entry.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_4_normal));
            if(classRankModel != null)
                ImageLoader.getInstance().displayImage(classRankModel.user_ico,riv_rank_first_with_rongyun_entry);

            tv_rank_entry_with_rongyun_entry.setEnabled(true);
            iv_golden_with_rongyun_entry.setVisibility(View.VISIBLE);
        } else {
            DebugLog.log("classindex", "无学霸榜数据 new");
            tv_rank_entry_with_rongyun_entry.setText(getResources().getString(R.string.class_index_norank_with_rongyun));
            tv_rank_entry_with_rongyun_entry.setTextColor(Color.parseColor("#cccccc"));
            tv_rank_entry_with_rongyun_entry.setCompoundDrawables(null,null,null,null);
            tv_rank_entry_with_rongyun_entry.setCompoundDrawablePadding(0);

            iv_golden_with_rongyun_entry.setVisibility(View.GONE);
            tv_rank_entry_with_rongyun_entry.setEnabled(false);
            riv_rank_first_with_rongyun_entry.setImageResource(R.drawable.common_userblank);
        }
    }

    private void showMyRankDialogIfPossible(){
        //判断是引导则中断
        if(PermissionHelper.shouldShowGuide(MainApplication.getContext(),10102)){
            return;
        }
        // Skipped while guide 10102 is still due; otherwise only the first my-rank row is checked,
        // and the cursor is closed in either case.
        Cursor	mCursor = getContentResolver().query(ClassProviderUris.MY_RANK_URI,
                null,
                null, null, null);
        if (mCursor != null && mCursor.moveToNext()) {
            showMyRankDialog(mCursor);
        }
        CursorUtils.close(mCursor);
    }

    /**
     * Each enabled entry shows its unread count: above 99 shows the shared "more" text, 1 to 99
     * shows the number, and 0 or less hides the badge. Example: 150 unread discussions show the
     * "more" text. Disabled entries keep whatever badge they had.
     */
    private void initializationTips() {
        if (lay_answering.isEnabled()) {
            if (unread_question_num > 0) {
                if(unread_question_num > 99){
                    answer_count.setText(getResources().getString(R.string.classindex_message_more_tips));
                }else{
                    answer_count.setText(unread_question_num + "");
                }
                answer_count.setVisibility(View.VISIBLE);
            } else {
                answer_count.setVisibility(View.INVISIBLE);
            }
        }

        if (lay_discussion.isEnabled()) {
            if (unread_discuss_num > 0) {
                if(unread_discuss_num > 99){
                    discussion_count.setText(getResources().getString(R.string.classindex_message_more_tips));
                }else{
                    discussion_count.setText(unread_discuss_num + "");
                }
                discussion_count.setVisibility(View.VISIBLE);
            } else {
                discussion_count.setVisibility(View.INVISIBLE);
            }
        }

        //homework set the number of not viewed
        if (lay_homework.isEnabled()) {
            if (unread_job_num > 0) {
                if(unread_job_num > 99){
                    tv_homework_total_num.setText(getResources().getString(R.string.classindex_message_more_tips));
                }else{
                    tv_homework_total_num.setText(unread_job_num + "");
                }
                tv_homework_total_num.setVisibility(View.VISIBLE);
            } else {
                tv_homework_total_num.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String getMyProgress(String percent1) {
        // 保留1位小数
        double percent = 0;
        // Examples: "66.66" gives "66.7", "0.04" rounds to 0 and gives "0", "120" gives "100", and
        // "50" gives "50.0" because a double is turned into text; null, blank or unparseable input
        // gives "0".
        try {
            if (percent1 != null && percent1.trim().length() > 0) {
                percent = Double.parseDouble(percent1);
                percent = round(percent, 1);
                if (percent == 0) {
                    return "0";
                } else if (percent >= 100) {
                    return "100";
                } else {
                    return percent + "";
                }
            } else {
                return "0";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.25 rounds half-up to 2.3 while
     * 0.15, stored just below 0.15, becomes 0.1.
     */
    private double round(double v, int scale) {
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shows all three podium slots and hides the loading text; showRankIcons then hides the slots
     * beyond the row count.
     */
    private void setRankIconVisible(){
        rl_class_index_380_rank_first.setVisibility(View.VISIBLE);
        rl_class_index_380_rank_second.setVisibility(View.VISIBLE);
        rl_class_index_380_rank_third.setVisibility(View.VISIBLE);
        tv_class_index_380_rank_loading.setVisibility(View.GONE);
    }

    private void setRankIconInvisible(){
        rl_class_index_380_rank_first.setVisibility(View.GONE);
        rl_class_index_380_rank_second.setVisibility(View.GONE);
        rl_class_index_380_rank_third.setVisibility(View.GONE);
        tv_class_index_380_rank_loading.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the rank bar's space while the empty text shows.
     */
    protected void setRankBarInvisible(){
        learnPaContentBody.setVisibility(View.INVISIBLE);
        learnPaEmptyBody.setVisibility(View.VISIBLE);
    }

    protected void setRankBarVisible(){
        learnPaContentBody.setVisibility(View.VISIBLE);
        learnPaEmptyBody.setVisibility(View.GONE);
    }

    /**
     * Both layout switches hide the initial placeholder text; they differ only in which rank
     * container is shown.
     */
    protected void showRankWithRongyunViews(){
        learnPaBody.setVisibility(View.INVISIBLE);
        ll_rongyun_rank_container.setVisibility(View.VISIBLE);

        learn_pa_init_body.setVisibility(View.INVISIBLE);
    }

    protected void showOldRankViews(){
        learnPaBody.setVisibility(View.VISIBLE);
        ll_rongyun_rank_container.setVisibility(View.INVISIBLE);

        learn_pa_init_body.setVisibility(View.INVISIBLE);
    }

    /**
     * Both dates are reduced to midnight by a format and parse round trip before subtracting, so
     * the time of day does not matter. Example: a target three days after today gives 3; a past
     * date or an unparseable one gives 0.
     */
    private long getCompareDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        long days;
        try {
            Date target = format.parse(date);
            Date today = format.parse(format.format(now));
            days = (target.getTime() - today.getTime()) / 86400000L;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // 已经过去的日期按0天计算
        if (days < 0) {
            return 0;
        }
        return days;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Every touch goes to the swipe listener first; its result is ignored, so normal dispatch
     * always follows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * All six fields are refreshed from each class-index row; isCanCard is passed to
     * executePunchStatus and showPuncher, where 0 has its own branch.
     */
    private String bulletinBoardInfo;// 通知
    private String bulletinBoardLink;// 通知的链接
    private String isBookDisplay;// 是否显示教材
    private String circleLink;
    private int isCanCard;// 是否能打卡
    private String isShow;// 是否显示班级通知

    /**
     * One listener for every entry on the page, dispatched by view id.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.classindex_welfare_view:
                    //福利区域入口
                    if (!SchemeActivity.validateScheme(circleLink)) {
                        // A link that SchemeActivity does not accept does nothing; a valid one is
                        // opened through SchemeActivity after a network check.
                        return;
                    }
                    if (!NetworkUtils.isNetworkConnected(ClassIndex.this)) {
                        ToastUtils.showToast(R.string.prompt_network_disconnect);
                        return;
                    }
                    Intent intent = new Intent(ClassIndex.this, SchemeActivity.class);
                    intent.setData(Uri.parse(circleLink));
                    startActivity(intent);
                    ActivityAnimator.playEnterAnimation(ClassIndex.this);
                    break;
                case R.id.education:
                    // The result comes back in onActivityResult under REQUEST_CODE.
                    Intent partake_intent = new Intent(ClassIndex.this,
                            LessonExtensionActivity.class);
                    partake_intent.putExtra("classId", classId);
                    // onActivityResult reacts only when the extension screen returns RESULT_CODE.
                    startActivityForResult(partake_intent, REQUEST_CODE);
                    ActivityAnimator.playEnterAnimation(ClassIndex.this);
                    ActivityStatsTracker.trackEducationClick(ClassIndex.this);
                    break;

                case R.id.notice_layout:
                    // Without a network only a toast is shown; with one, the notice link is opened
                    // when it is set and not the text "null".
                    if(!UserHelper.isNetworkAvailable(ClassIndex.this)) {
                        ToastUtils.showToast(getResources().getString(R.string.networkIsUnavailable));
                        break;
                    }

                    if (!TextUtils.isEmpty(bulletinBoardLink) && !"null".equalsIgnoreCase(bulletinBoardLink)) {
                        //hjclass://web?url=http%3A%2F%2Fwww.baidu.com%2F

                        String url = "";
                        // Only the link's url query parameter is forwarded, to a web screen
                        // addressed by this app's package name and the class name; a parse failure
                        // leaves the click without effect.
                        try {
                            Uri uri = Uri.parse(bulletinBoardLink);
                            url = Uri.parse(bulletinBoardLink).getQueryParameter("url");

                        } catch (Exception e) {
                            break;
                        }

                        Intent intentForward = new Intent();
                        intentForward.putExtra("http_url", url);
                        String pName = AppPackageUtil.getPackageName(ClassIndex.this);
                        intentForward.setComponent(new ComponentName(pName,"com.quavivik.bulbs.SmallBulbsActivity"));
                        intentForward.putExtra("web_title",getResources().getString(R.string.class_index_notice_title));
                        startActivity(intentForward);
                        ActivityAnimator.playEnterAnimation(ClassIndex.this);

                        ActivityStatsTracker.trackNoticeClick(ClassIndex.this);
                    }
                    break;
                case R.id.book_view:
                    if(!UserHelper.isNetworkAvailable(ClassIndex.this)) {
                        ToastUtils.makeText(ClassIndex.this, getResources().getString(R.string.networkIsUnavailable), 0).show();
                        return;
                    }
                    ActivityStatsTracker.trackBookClick(ClassIndex.this);
                    // BOOKS_URL is filled with the class id and opened in the shared web screen.
                    CommonWebActivity.startCommonWebActivity(ClassIndex.this, String.format(ApiUrls.BOOKS_URL, classId), getResources().getString(R.string.apply_books));
                    break;
                case R.id.ll_rongyun_entry://群聊入口点击事件
                    getGroupEntryInfo();
                    ActivityStatsTracker.trackRongyunEntryClick(context, classId);
                    break;

                // The rank text in the group-chat layout and the older rank bar both open the same
                // rank list.
                case R.id.tv_rank_entry_with_rongyun_entry:
                case R.id.learn_pa_body:
                    gotoRank();
                    break;
                case R.id.lay_lesson:
                    gotoLessonListActivity();
                    ActivityStatsTracker.trackLessonClick(ClassIndex.this);
                    break;
                case R.id.lay_homework:
                    HomeworkListActivity.start(ClassIndex.this, classId);
                    ActivityStatsTracker.trackHomeworkClick(ClassIndex.this);
                    break;
                case R.id.lay_answering:
                    gotoQuestionAnswer();
                    ActivityStatsTracker.trackAnsweringClick(ClassIndex.this);
                    break;
                case R.id.lay_note:
                    NoteLauncher.openNotes(ClassIndex.this, classId);
                    ActivityAnimator.playEnterAnimation(ClassIndex.this);
                    ActivityStatsTracker.trackNoteClick(ClassIndex.this);
                    break;
                case R.id.lay_discussion:
                    gotoDiscussion();
                    break;
                case R.id.lay_st:
                    // Without a community id the study entry does nothing.
                    if (TextUtils.isEmpty(community_id)) {
                        return;
                    }
                    Intent intent1 = new Intent(ClassIndex.this, ForumsActivity.class);
                    intent1.putExtra("key_community_id", community_id);
                    intent1.putExtra("from_which_page", 112);
                    startActivity(intent1);
                    ActivityAnimator.playEnterAnimation(ClassIndex.this);
                    ActivityStatsTracker.trackStudyClick(ClassIndex.this, community_id+"");
                    break;
                case R.id.lay_fans:
                    gotoClassFans((String)v.getTag());
                    break;
                case R.id.lin_start:
                    continueToLearn();
                    break;
                default:
                    break;
            }

        }
    };

    // 延迟查询笔记数量
    private void  initNotes(){
        // Runs 500 ms later on the thread that posted it. My notes exclude rows whose action is 2,
        // and public notes count every row of the class. A failed query leaves its count at 0, and
        // the label text is rebuilt from scratch each time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myNotesStr = getResources().getString(R.string.mynotes);
                ourNotesStr = getResources().getString(R.string.ournotes);
                Cursor cursor = null;
                int myNumber = 0;
                int ourNumber = 0;
                try{
                    cursor = getContentResolver().query(NOTE_URI, new String[]{"count(*)"}, " action != ? and class_id = ? ", new String[]{"" + 2, classId}, null);
                    if(cursor != null && cursor.moveToFirst()){
                        myNumber = cursor.getInt(0);
                        cursor.close();
                    }
                    cursor = getContentResolver().query(NOTE_PUB_URI, new String[]{"count(*)"}, " class_id = ? ", new String[]{classId}, null);
                    if(cursor != null && cursor.moveToFirst()){
                        ourNumber = cursor.getInt(0);
                        cursor.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                ourNotesStr += ourNumber;
                myNotesStr += myNumber;
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stamps the same cache time as loadClassInfo(true), but only when the extension screen
        // answers with RESULT_CODE.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE){
            CacheTimeStore.recordCacheTime(this,"class_home_page", 1,classId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStatsTracker.trackBackPressed(this, false);
    }

    /**
     * Forwards onStop and onStart to the punch controller when one exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(puncher != null)
            puncher.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(puncher != null)
            puncher.start();
    }

    /**
     * The custom action is registered but ignored by the receiver; the minute tick is delivered
     * only to receivers registered at runtime like this one.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        filter.addAction(Intent.ACTION_TIME_TICK);

        this.registerReceiver(mReceiver, filter);
    }

    /**
     * Called on each class-index load, so a previous controller is released before a new one is
     * built on the punch views; its response handler reloads the class row after a punch.
     */
    private void initPuncher() {
        View view = findViewById(R.id.punch_include_rl);
        ImageView iv_btnLeft = (ImageView) findViewById(R.id.header_mid_ib_0);
        Button btn_ok = (Button) findViewById(R.id.header_mid_ib_1);
        TextView tv_desc = (TextView) findViewById(R.id.prompt_punch_tv);
        boolean isGraduated = (myClassDetail.class_kind == 2);
        if (puncher != null) {
            puncher.release();
        }
        puncher = new PunchController(this,
                view,
                iv_btnLeft, btn_ok, tv_desc,
                "" + classId, "com.quavivik.hjclass.activity.lesson.ClassIndex",
                isGraduated,
                getResponseHandler());
    }

    /**
     * Classes of kind 2 get no punch card; otherwise a non-zero isCanCard shows it with that value
     * and 0 hides it.
     */
    private void showPuncher(int isCanCard) {
        if(myClassDetail.class_kind == 2) return;
        if(0 != isCanCard){
            if(puncher != null)
                puncher.showPunchCard(isCanCard);
        }else{
            if(puncher != null)
                puncher.hidePunchCard();
        }
    }

    /**
     * This overload returns the stored class detail for the current user; the boolean overload
     * restarts the class-index loader.
     */
    private ClassModel.ClassDetail loadClassInfo(int classId){
        return ClassDetailLoader.loadClassDetail(getUserId_2(), classId);
    }

    /**
     * On success with a non-null response, a score other than "" or "0.0" plays the punch sound,
     * resets the punch view and shows the points, e.g. "5" shows "+5"; the class row is then
     * reloaded with the cache stamp whatever the score. Any exception is swallowed. A failure is
     * only logged.
     */
    protected AsyncHttpResponseHandler getResponseHandler() {
        return new BaseJsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int status, Header[] header, String raw, Object response) {
                handleSuccess(status, header, raw, (Hashtable) response);
            }

            public void handleSuccess(int status, Header[] header, String raw,
                                      Hashtable response) {
                try {
                    Logger.logInfo("onSuccess=");

                    // Nothing is reloaded when the body parsed to null.
                    if (response == null) {
                        return;
                    }
                    Hashtable content = (Hashtable) response.get("content");

                    // 显示卡片效果
                    String score = content.get("score") == null ? "" : (String) content.get("score");

                    if (!"".equals(score) && !"0.0".equals(score)) {

                        try {
                            MediaPlayer mp = MediaPlayer.create(context,
                                    R.raw.timecard);
                            PunchCardHelper.releaseWhenDone(mp);
                            mp.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(puncher != null){
                            puncher.resetPunchView();
                        }

                        String points = "+" + score;
                        if(puncher != null)
                            puncher.showPunchPoints(points);
                    }
                    // 更新班级信息
                    loadClassInfo(true);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int status, Header[] header, Throwable error, String raw, Object response) {
                handleFailure(status, header, error, raw, (Hashtable) response);
            }

            public void handleFailure(int status, Header[] header, Throwable error, String raw,
                                      Hashtable response) {
                Logger.logInfo("onFailure=" + status);
            }

            @Override
            protected Object parseResponse(String arg0, boolean arg1) {
                return parseResponseContent(arg0, arg1);
            }

            // An empty or null body parses to null, which handleSuccess treats as no content.
            protected Hashtable parseResponseContent(String arg0, boolean arg1) {
                if (arg0 == null || arg0.equals("")) {
                    return null;
                }
                return CommonParser.parseContent(arg0);
            }
        };
    }

    /**
     * 0 resets this class's punch state; otherwise an empty last time or one on a different day
     * than now marks the class punchable, and the same day marks it punched.
     */
    private void executePunchStatus(int isCanCard, String lastCardTime) {
        if(0 == isCanCard){
            Logger.logInfo("=== 无法打卡 punchable= false");
            DailyResetHandler.resetPunch(context, "" + classId, "0");
        }else{
            if(!lastCardTime.equals("")){
                boolean isNewDay = !DateUtils.isSameDay(new Date(), DateUtils.parseDate(lastCardTime));
                if(isNewDay){
                    Logger.logInfo("=== 另外一天，可以打卡");
                    DailyResetHandler.markPunchable(context, "" + classId);
                }else{
                    Logger.logInfo("=== 是和当前同一天，记录已经打卡");
                    DailyResetHandler.markPunched(context, "" + classId);
                }
            }else{
                Logger.logInfo("=== 没有打卡时间，可以打卡");
                DailyResetHandler.markPunchable(context, "" + classId);
            }
        }
    }

    /**
     * Replaces any open popup with the delay guide, placed 60 px left of the education entry and
     * above its middle, then sets the preference that keeps showDelayGuideIfPosible from showing
     * it again.
     */
    @Deprecated
    private void showDelayGuide() {
        hideDelayGuide();
        View popupView = View.inflate(this, R.layout.myclass_header_popup_guide, null);
        ((ImageView)popupView.findViewById(R.id.guide_img)).setImageResource(R.drawable.guide_new_class);

        delayPopupWindow = new PopupWindow(popupView, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        delayPopupWindow.setFocusable(true);
        delayPopupWindow.setOutsideTouchable(true);
        // A background drawable lets the outside-touch setting close the popup.
        delayPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        education.getLocationOnScreen(location);

        delayPopupWindow.showAtLocation(education, 0, location[0] - 60, location[1] - education.getHeight()/2-10);
        PreferenceStore.putBoolean(this, "is_show_classindex_guide", true);
    }

    /**
     * Clears the reference even when the popup was not showing, so showDelayGuide always starts
     * fresh.
     */
    private void hideDelayGuide() {
        if (null != delayPopupWindow && delayPopupWindow.isShowing()) {
            delayPopupWindow.dismiss();
        }
        delayPopupWindow = null;
    }


    /**
     * 显示当前新用户的引导
     * @param guideId
     */
    private void showNewUserGuide(int guideId) {
        // Dispatches a guide id to its show method; any other id does nothing.
        switch (guideId) {
            case 13135:
                showWelfareGuide();
                break;

            case 10102:
                showSecondNewUserGuide();
                break;
            case 10106:
                showLastNewUserGuide();
            default:
                break;
        }
    }

    /**
     * Each time the window gains focus while guide 10106 is still due, it is shown; the guide's
     * finish callback marks it shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (PermissionHelper.shouldShowGuide(MainApplication.getContext(),10106)) {
                showNewUserGuide(10106);
            }
        }
    }

    private void showLastNewUserGuide() {
        GuideHelper.showGuide(ClassIndex.this
                , null
                ,10106
                , 0
                , 0
                , new VoidCallback() {
                    @Override
                    public void onCall() {
                        PermissionHelper.setGuideShown(MainApplication.getContext(), 10106);
                    }
                });
    }

    /**
     * Anchored to the lesson entry with a 20-unit dimension offset, and marked shown only when the
     * guide's finish callback runs.
     */
    private void showSecondNewUserGuide() {
        if (!PermissionHelper.shouldShowGuide(MainApplication.getContext(), 10102)) {
            return;
        }
        GuideHelper.showGuide(ClassIndex.this
                , lay_lesson
                ,10102
                , getResources().getDimensionPixelOffset(R.dimen.padding_20_normal)
                , -getResources().getDimensionPixelOffset(R.dimen.padding_20_normal)
                , new VoidCallback() {
                    @Override
                    public void onCall() {
                        PermissionHelper.setGuideShown(MainApplication.getContext(), 10102);

                    }
                });
    }

    /**
     * Skipped once the welfare preference is set. Finishing the guide chains to setLearningRemind,
     * which for circle classes is the only path to the learning reminder, and then sets the
     * preference.
     */
    private void showWelfareGuide() {
        final GuidePreferences prefs = GuidePreferences.getInstance(context);
        //已经完成了福利区域的引导
        if (prefs.getBoolean("NEW_USERS_GUIDE_KEY_CLASSINDEX_WELFARE", false)) {
            return;
        }
        GuideHelper.showGuide(ClassIndex.this
                , topBg
                , 13135
                , 0
                , -getResources().getDimensionPixelOffset(R.dimen.padding_20_normal)
                , new VoidCallback() {
                    @Override
                    public void onCall() {
                        //引导完成，继续执行引导流程
                        setLearningRemind();
                        GuidePreferences.getInstance(context).putBoolean("NEW_USERS_GUIDE_KEY_CLASSINDEX_WELFARE", true);
                    }
                });
    }

    private void loadClassInfo(boolean needServer){
        //同步服务端数据
        if (needServer) {
            // The stamp is written before the restart, so the loader starts after it is recorded.
            CacheTimeStore.recordCacheTime(this,"class_home_page", 1,classId);
        }

        loaderManager.restartLoader(ACTION_GET_CLASS_INDEX_INFO, null,ClassIndex.this);

    }

    /**
     * Needs a network; shows the wait dialog, cancels any earlier request and starts task 8 with
     * the class id and name, whose result arrives in onTaskSuccess or onTaskFail.
     */
    private void getGroupEntryInfo(){
        if (!NetworkUtils.isNetworkConnected(this.getApplicationContext())) {
            ToastUtils.showToast(R.string.prompt_network_disconnect);
            return;
        }
        showBaseWaitDialog("");
        if(task != null){task.cancel(); task = null;}
        task = new CourseCollectionTask(8, new Object[]{classId, className}, this);
        task.execute();
    }

    /**
     * Waits 300 ms before requesting the group entry, after the class row has been applied.
     */
    private void autoStartRongyun() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getGroupEntryInfo();
            }
        }, 300);
    }

    /**
     * A finishing activity skips the rest, leaving the dialog as it is. A group_id of 0 falls back
     * to the class id when joining; a bad result type is swallowed.
     */
    @Override
    public void onTaskSuccess(int taskId, TaskLoadResult result) {
        task = null;
        if(this.isFinishing()) return;
        hideBaseWaitDialog();
        try {
            ClassGroupChatEntryInfoEntity.ContentEntity groupChat = (ClassGroupChatEntryInfoEntity.ContentEntity) result.data;
            if(groupChat != null && groupChat.is_group_chat)
                GroupChatUtils.joinGroup(context, groupChat.group_id == 0 ? Integer.parseInt(classId) : groupChat.group_id);
        } catch (Exception e) {}
    }

    /**
     * Uses the generic failure text unless the body has status 2 and a non-empty message, which is
     * shown instead.
     */
    @Override
    public void onTaskFail(int taskId, TaskLoadResult result) {
        task = null;
        if(this.isFinishing()) return;
        hideBaseWaitDialog();
        String message = getResources().getString(R.string.get_download_url_fail);
        ClassGroupChatEntryInfoEntity groupChat = (ClassGroupChatEntryInfoEntity) result.data;
        if(groupChat != null && groupChat.status == 2 && !TextUtils.isEmpty(groupChat.message)){
            message = groupChat.message;
        }
        ToastUtils.showToast(message);
    }

    /**
     * Called once per rank row; each call sets only the image that matches that row's rank. A
     * count of 1 hides the second and third slots and a count of 2 hides the third, so a class
     * with two ranked students never shows a third avatar.
     */
    protected void showRankIcons(ClassRankModel classRankModel, int cursorCount){
        if (classRankModel != null && "1".equals(classRankModel.rank) && ImageUrlUtils.isValidUrl(classRankModel.user_ico)) {
            ImageLoader.getInstance().displayImage(classRankModel.user_ico, topOfChart);
        }
        if (cursorCount == 1) {
            rl_class_index_380_rank_second.setVisibility(View.GONE);
            rl_class_index_380_rank_third.setVisibility(View.GONE);
            return;
        }
        if (classRankModel != null && "2".equals(classRankModel.rank) && ImageUrlUtils.isValidUrl(classRankModel.user_ico)) {
            ImageLoader.getInstance().displayImage(classRankModel.user_ico, secondOfChart);
        }
        if (cursorCount == 2) {
            rl_class_index_380_rank_third.setVisibility(View.GONE);
            return;
        }
        if (classRankModel != null && "3".equals(classRankModel.rank) && ImageUrlUtils.isValidUrl(classRankModel.user_ico)) {
            ImageLoader.getInstance().displayImage(classRankModel.user_ico, thirdOfChart);
        }
    }

    /**
     * Only ranks "1" to "3" have a dialog layout; each is shown only when the "RANK" cache time
     * for that rank has expired under the 1440 window, and showRankDialog records a new time after
     * showing it.
     */
    protected void showMyRankDialog(Cursor cursor){
        MyClassRankModel myClassRank = MyClassRankModel.convert2Model(cursor);
        if (myClassRank != null  ) {
            String myRank = myClassRank.my_rank;

            if ("1".equals(myRank)) {
                if (CacheTimeStore.isCacheExpired(this,"RANK",1, myRank,RANK_DIALOG_REFRESH_TIME_INTERVAL)) {
                    showRankDialog(R.layout.dialog_rank_1st, myClassRank);
                }
            } else if ("2".equals(myRank)) {
                if (CacheTimeStore.isCacheExpired(this,"RANK",1, myRank,RANK_DIALOG_REFRESH_TIME_INTERVAL)) {
                    showRankDialog(R.layout.dialog_rank_2nd, myClassRank);
                }
            } else if ("3".equals(myRank)) {
                if (CacheTimeStore.isCacheExpired(this,"RANK",1, myRank,RANK_DIALOG_REFRESH_TIME_INTERVAL)) {
                    showRankDialog(R.layout.dialog_rank_3rd, myClassRank);
                }
            }
        }
    }

    /**
     * The date is today's in a month-and-day pattern. Close records the click and dismisses; share
     * records the click and opens the share panel, leaving the dialog open. The rank time is
     * marked right after show, which limits how often the same rank's dialog appears.
     */
    private void showRankDialog(int layoutId, final MyClassRankModel model){
        if(model == null) return;
        final RankShareDialog dialog = new RankShareDialog(this,layoutId);
        dialog.setDate(new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis())));
        dialog.setShareImageUrl(model.share_image_url);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStatsTracker.trackRankDialogClose(ClassIndex.this);
                dialog.dismiss();
            }
        });

        dialog.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStatsTracker.trackRankShareClick(ClassIndex.this, getUserId_2());
                gotoShare(model);
            }
        });

        dialog.show();

        CacheTimeStore.markCacheTime(this,"RANK",1, model.my_rank);
    }

    /**
     * Copies the image, description, link and title from the rank model into the full-screen share
     * panel.
     */
    private void gotoShare(MyClassRankModel myRank) {
        if (myRank != null) {
            ShareModel shareModel = new ShareModel();
            shareModel.imageUrl = myRank.share_image_url;
            shareModel.description = myRank.share_description;
            shareModel.link = myRank.share_link;
            shareModel.shareTitle = myRank.share_title;
            ShareManager.instance(this).showFullScreenSharePanel(this, shareModel);
            ActivityAnimator.playEnterAnimation(this);
        }
    }

    /**
     * Ignores events whose task id belongs to another class. Progress registers push again, and
     * completion refreshes on the UI thread because refresh touches views and loaders. asBinder
     * returns null, so the callback is used in-process.
     */
    class ClassIndexDownloadListener implements DownloadCallback {
        String taskId = null;
        int retryCount = 0;

        @Override
        public void onProgress(final TaskEvent send) {
            if(!DownloadHelper.getClassIdFromTaskId(send.taskId).equals(classId)) return;
            PushRegistrar.register("" + classId, UserHelper.getUserId(context));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }

            });
        }

        @Override
        public void onEnqueue(TaskEvent send) {
        }

        @Override
        public void onInProgress(TaskEvent send) {
        }

        @Override
        public void onComplete(TaskEvent send) {
            if(!DownloadHelper.getClassIdFromTaskId(send.taskId).equals(classId)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    ClassIndexDownloadListener mMonitor = null;

    /**
     * Does nothing without a download service; otherwise the old monitor is unregistered before a
     * new one is registered, so at most one listener of this activity stays attached.
     */
    public void listenerDownloadStatus() {
        DownloadService downloadService = MainApplication.getDownloadService();
        if (null != downloadService) {
            downloadService.unregisterCallback(mMonitor);
            mMonitor = new ClassIndexDownloadListener();
            downloadService.registerCallback(mMonitor);
        }
    }
}
