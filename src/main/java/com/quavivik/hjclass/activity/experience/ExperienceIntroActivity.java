/*
 * Runs the trial-class home screen. onCreate binds views and listeners, reads the class id and
 * name from the intent, and starts loader 17, whose result sets classDetail, the chat token, the
 * progress bars, the share model and the lesson list. The lesson list comes from the server or
 * from lesson JSON kept in preferences. Most toolbar actions wait until classDetail has loaded and
 * then open other screens with its formal_class_id. Tapping a lesson goes through minIcoOnClick,
 * which uses the stored download state to cancel, pause, resume, play or download it; progress
 * from the DownloadService callback reaches the adapter through updateUiHandler. Playing a lesson
 * marks it learned and saves the list, and once all lessons are learned the bottom button changes
 * to "get more" and later to "buy".
 */
package com.quavivik.hjclass.activity.experience;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.forums.ForumsActivity;
import com.quavivik.hjclass.activity.intro.ClassIntroActivity;
import com.quavivik.hjclass.activity.intro.ExperienceClassIntroActivity;
import com.quavivik.hjclass.activity.ordercenter.OrderConfirmActivity;
import com.quavivik.hjclass.activity.question.QuestionAnswerActivity;
import com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity;
import com.quavivik.hjclass.adapter.model.ExperienceLessonEntity;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.util.List;

import common.ApiUrls;
import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ClassProviderUris;
import o.DateUtils;
import common.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import common.DebugLog;
import common.DownloadCallback;
import common.DownloadController;
import common.DownloadHelper;
import common.DownloadRecord;
import common.DownloadService;
import common.DownloadStatusManager;
import common.ErrorDialogUtils;
import com.quavivik.hjclass.activity.ordercenter.OrderGenerateDailog;
import common.GuidePreferences;
import common.InviteActions;
import common.LessonDeleteTask;
import common.LessonsAdapter;
import common.LogUtils;
import common.LoaderStatusHandler;
import com.quavivik.account.AccountManager;
import common.NetworkUtils;
import common.NoteLauncher;
import common.PrefKeys;
import common.RongyunManager;
import common.ShareDialogHelper;
import common.ShareResult;
import common.StorageUtils;
import o.AppPreferences;
import common.SwipeTouchListener;
import o.TaskLoadResult;
import common.ToastUtils;
import common.UserHelper;

/**
 * <p/>
 * 新手引导 Activity<br>
 */
public class ExperienceIntroActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult>, AccountManager.AccountListener {

    private static final String TAG = "ExperienceIntroActivity";

    /**
     * 点击课时条目
     */
    public static final int ACTION_CLICK_LESSON_ITEM = 99998;
    /**
     * 体验课标识
     */
    public static final String KEY_IS_EXPERIENCE = "isExperience";
    /**
     * 播放视频
     */
    private static final int ACTION_PLAY_VIDEO = 99993;
    /**
     * Intent extra keys written by both start overloads and read in initLocalData. The
     * one-argument start sets no name extra, so className is null in that case.
     */
    private static String KEY_CLASS_ID = "classID";
    private static String KEY_CLASS_NAME = "className";
    // ===============================================
    // view controls section
    // ===============================================
    private View emptyView, bt_refresh;
    /**
     * Toolbar entries. initToolBar looks them up and gives each one myOnClickListener.
     */
    private View mLessonList, mHomework, mQuestion, mNote, mDisscuss;
    /**
     * Lesson list. showShareView makes it invisible and showListViewWithoutMore makes it visible
     * again.
     */
    private PullToRefreshListView ptrv;
    private View rl_experience_classindex_rank;
    private View rl_experience_classindex_chat;
    /**
     * Image shown in share mode. Tapping it shares at once, or asks the user to log in first and
     * sets isShareClick.
     */
    private ImageView iv_experience_classindex_login_or_share;
    private TextView tv_experience_classindex_title, tv_experience_classindex_notice_content,
            tv_experience_classindex_my_progress, tv_experience_classindex_classmates_progress,
            tv_experience_classindex_get_more_or_buy,banner_text,lookAllCourseBtn;
    /**
     * Progress bars for the user and the classmates. bindBaseData fills them from classDetail.
     */
    private TextRoundCornerProgressBar pb_experience_classindex_my_progress,
            pb_experience_classindex_classmates_progress;
    /**
     * Holds the lesson list that is shown. getExperienceClassIndexLessonBean and
     * updateLessonLearningStatus read and change that same list.
     */
    private LessonsAdapter lessonsAdapter;
    /**
     * Null until loader 17 delivers a valid result. Every action that needs formal_class_id checks
     * it and shows a "loading" toast while it is still null.
     */
    private ExperienceLessonEntity.ExperienceClassIndexClassDetail classDetail;
    /**
     * Assigned in getDataFromNet. joinGroup and refresh use it, so they depend on getDataFromNet
     * having already run in onCreate.
     */
    private LoaderManager loaderManager = null;
    private DisplayImageOptions imageLoadOptions = null;
    /**
     * One listener for the toolbar, the buttons and the notice text, chosen by view id. Every
     * branch except the buy/more button and the share image first checks the network and stops
     * with a toast when offline.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lookAllCourseBtn:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    // The stats event carries the trial class id, not the formal one.
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_seeall", new String[]{"classId"}, new String[]{ classId});
                    if (classDetail == null)
                    {
                        ToastUtils.showToast(R.string.prompt_load_data_running);
                        return;
                    }
                    // Opens the intro of the formal class, which is why classDetail must have
                    // loaded.
                    ClassIntroActivity.start(ExperienceIntroActivity.this, classDetail.formal_class_id);

                    break;
                case R.id.rl_experience_classindex_chat:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);

                        return;
                    }
                    // Starts loader 8. onLoadFinished opens the group chat from its result.
                    joinGroup();
                    break;
                case R.id.rl_experience_classindex_rank:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    // The rank page URL does not use classDetail. This check only keeps the page
                    // closed until the class data has loaded.
                    if (classDetail == null)
                    {
                        ToastUtils.showToast(R.string.prompt_load_data_running);
                        return;
                    }

                    SmallBulbsActivity.startActivity(context, ApiUrls.BASE_URL + "app/rank/RankingApp.aspx", getString(R.string.class_rank));
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_ranking");
                    break;
                case R.id.tv_experience_classindex_notice_content:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    SmallBulbsActivity.startActivity(context, "http://m.edu.example/ot/zt_starter_6/", getString(R.string.class_index_notice_title));
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_notice");
                    break;
                case R.id.ll_classindex_item_syllabus:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    gotoLessonListActivity();
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_outline");
                    break;
                case R.id.ll_classindex_item_homework:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    gotoExperienceHomeWork();
                    break;
                case R.id.ll_classindex_item_question:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    gotoQuestionAnswer();
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_question");
                    break;
                case R.id.ll_classindex_item_note:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    gotoNote();
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_note");
                    break;
                case R.id.ll_classindex_item_disscuss:
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.prompt_punch_checknetwork);
                        return;
                    }
                    gotoDiscussion();
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_topic");
                    break;
                // Bottom button. Its role depends on the buy flag, which
                // updateLessonLearningStatus sets only after all lessons are learned with both the
                // get-more and share-done flags set.
                case R.id.tv_experience_classindex_get_more_or_buy:
                    boolean isBuy = GuidePreferences.getInstance(getApplicationContext()).getBoolean(PrefKeys.buyFlagKey(classId));
                    if (isBuy)
                    {
                        if (classDetail == null)
                        {
                            ToastUtils.showToast(R.string.prompt_load_data_running);
                            return;
                        }
                        // Buying needs a login. When logged out, only the login screen opens and
                        // the user must tap again afterwards.
                        if (UserHelper.isLoggedIn(getApplicationContext())) {
                            OrderConfirmActivity.start(ExperienceIntroActivity.this, classDetail.formal_class_id);
                        } else {
                            UserHelper.login(getApplicationContext());
                        }
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_payall", new String[]{"classId"}, new String[]{ classId});
                    }else {
                        // The share-done flag is set as soon as the invite dialog opens, before
                        // any share actually happens. updateLessonLearningStatus needs this flag
                        // to switch the button to "buy".
                        GuidePreferences.getInstance(getApplicationContext()).putBoolean(PrefKeys.shareDoneFlagKey(classId), true);
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_more");
                        ShareDialogHelper.showInviteDialog(context, new InviteActions.Listener() {

                            @Override
                            public void onInvite() {
                                // Both invite callbacks switch to share mode, so the list hides
                                // even when the dialog is just closed.
                                showShareView();
                                if (UserHelper.isLoggedIn(getApplicationContext())) {
                                    share2Friend();
                                } else {
                                    UserHelper.login(getApplicationContext());
                                    // Makes onLogin continue the share once login completes.
                                    isShareClick = true;
                                }
                                ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_invite", new String[]{"classId"}, new String[]{ classId});
                            }

                            @Override
                            public void onInviteClosed() {
                                showShareView();
                                ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_invite_close", new String[]{"classId"}, new String[]{ classId});
                            }
                        });
                    }
                   break;
                case R.id.iv_experience_classindex_login_or_share:
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_invite3",new String[]{"classId"}, new String[]{ classId});
                    if(UserHelper.isLoggedIn(getApplicationContext()))
                    {
                        share2Friend();
                    }else{
                        UserHelper.login(getApplicationContext());
                        isShareClick = true;
                    }
                    break;
            }
        }
    };
    /**
     * Attached to the refresh element inside the empty view. refresh() shows the loading state and
     * reloads loader 17.
     */
    View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            refresh();
        }
    };
    /**
     * Set to this in initLocalData. setupViews and addListeners run before that and do not use it.
     */
    private Activity context;
    /**
     * dispatchTouchEvent feeds it every touch. A right swipe pops the fragment back stack when it
     * has entries, and otherwise closes the screen with the exit animation.
     */
    private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();

            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                getSupportFragmentManager().popBackStack();
            else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
                ActivityAnimator.playExitAnimation(ExperienceIntroActivity.this);
            }

        }
    };
    /**
     * Given to LessonsAdapter. The adapter posts ACTION_CLICK_LESSON_ITEM with the lesson id in
     * arg1 and the download path in obj. It passes isFromListItem=false, so checkTunk later shows
     * only the 3G prompt, not the download dialog.
     */
    Handler minIcoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_CLICK_LESSON_ITEM:
                    int lessonid = msg.arg1;
                    String video_url = (String) msg.obj;
                    DebugLog.log(TAG, "minIcoHandler lesson_id:" + lessonid);
                    minIcoOnClick(lessonid, false, video_url);
                    break;
            }
        }
    };
    /**
     * Fetched in onStart and used in onStop to unregister mMonitor, so register and unregister
     * always come in pairs.
     */
    private DownloadService iDownloadService;
    private DownloadListener mMonitor;
    /**
     * Unpacks what DownloadListener.onProgress packs: arg1 is the lesson id, arg2 the percent, and
     * what the task status. The default Handler constructor binds it to the looper of the thread
     * that creates the activity, so the adapter is updated there.
     */
    Handler updateUiHandler = new Handler() {
        public void handleMessage(Message msg) {
            int percent;
            int lessonid = msg.arg1;
            percent = msg.arg2;
            int status = msg.what;
            DebugLog.log(TAG, "download: lessonid:" + lessonid + ",percent:" + percent + ",status:" + status);
            lessonsAdapter.updateProgress("" + lessonid, status, percent);
        }
    };
    /**
     * Trial class id from the intent. It keys the preference flags, the lesson caches, the
     * download records and the task ids.
     */
    private String classId;
    /**
     * Token from the loader 17 user_info. It is passed to loader 8 and to RongyunManager.init; it
     * stays null when user_info is missing.
     */
    private String mToken;
    /**
     * Handles only ACTION_PLAY_VIDEO, with the lesson id in arg1. checkTunk's auth callback posts
     * here, so playVideo runs on this handler's thread and not in the callback.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            int lessonid = 0;
            switch (msg.what) {
                case ACTION_PLAY_VIDEO:
                    lessonid = msg.arg1;
                    playVideo(lessonid);
                    break;
                default:
                    break;
            }
        }
    };
    private String className = "";
	/**
	 * 此标识是判断 连入ExperienceIntroActivity后分享，返回后是否是分享的标识
	 */
	private boolean isShareClick;

    /**
     * Order matters: views must exist before addListeners wires them, initLocalData sets classId
     * and the adapter, and only then does getDataFromNet start loader 17 with that classId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_intro);
        setupViews();
        addListeners();
        initLocalData();
        getDataFromNet();
    }

    private void initLocalData() {
        context = this;
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        className = getIntent().getStringExtra(KEY_CLASS_NAME);
        tv_experience_classindex_title.setText(className);
        // Disk and memory cached image options with a placeholder for loading and failure, using
        // RGB_565 bitmaps.
        imageLoadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.common_course_blank)
                .showImageOnFail(R.drawable.common_course_blank)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The adapter starts with no lessons. bindLessonList or bindLessonListData fill it after
        // loader 17.
        lessonsAdapter = new LessonsAdapter(context, classId, null, minIcoHandler);
        ptrv.setAdapter(lessonsAdapter);

        // A row tap passes isFromListItem=true. In checkTunk this picks the "play" stats event and
        // the download dialog path.
        ptrv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_lesson_list_item");
                ExperienceLessonEntity.ExperienceClassIndexLessonBean item = (ExperienceLessonEntity.ExperienceClassIndexLessonBean) parent
                        .getItemAtPosition(position);

                if (item == null)
                    return;

                minIcoOnClick(item.lesson_id, true, item.lesson_download_path);
            }
        });
        // Registered here and removed in onDestroy, so onLogin can resume a share that is waiting
        // for login.
        AccountManager.getInstance().addListener(this);
    }

    /**
     * restartLoader drops any running loader 17 and starts a new one. It is called from onCreate
     * and again after a successful share, so bindLessonList runs again.
     */
    private void getDataFromNet() {
        loaderManager = getSupportLoaderManager();
        loaderManager.restartLoader(17, null, this);
    }

    /**
     * Download service callback. Only onProgress does anything; the other events are ignored and
     * asBinder returns null.
     */
    class DownloadListener implements DownloadCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onComplete(TaskEvent taskevent) {
        }

        @Override
        public void onEnqueue(TaskEvent taskevent) {
        }

        @Override
        public void onInProgress(TaskEvent taskevent) {
        }

        @Override
        public void onProgress(TaskEvent taskevent) {
            // Events for tasks of other classes are dropped. The class id is taken from the task
            // id.
            if (!DownloadHelper.getClassIdFromTaskId(taskevent.taskId).equals(classId))
                return;
            String lessonid = taskevent.lessonId;
            int percent = LoaderStatusHandler.computePercent(
                    taskevent.downloadedSize, taskevent.totalSize);

            Message msg = new Message();
            // lessonId must be numeric; otherwise parseInt throws NumberFormatException and no
            // message is sent.
            msg.arg1 = Integer.parseInt(lessonid);
            msg.arg2 = percent;
            msg.what = taskevent.status;
            // The adapter is not touched here. The update goes through updateUiHandler.
            updateUiHandler.sendMessage(msg);
            return;
        }

    }
	
	/**
	 * 用户实现登录或登出回调，需要实现登录和登出方法 重写方法
	 * 
	 * @param uinfo
	 *            用户信息数据
	 */
	public void onLogin(UserInfo uinfo) {
		DebugLog.log(TAG, "onLogin onLogin");
		// A login that arrives while the screen is closing is ignored, and isShareClick stays as
		// it was.
		if(isFinishing())
			return;

        // The share runs only when the login was started by one of this screen's share taps. The
        // flag is then cleared so later logins don't share again.
        if (isShareClick) {
            share2Friend();
            isShareClick = false;
        }
	}

    public void onLogout() {
    }

    public void onModifyAccount(UserInfo uinfo) {
    }

    /**
     * Share mode: the share image shows, and the list and the bottom button are hidden without
     * giving up their space.
     */
    private void showShareView() {
        iv_experience_classindex_login_or_share.setVisibility(View.VISIBLE);
        ptrv.setVisibility(View.INVISIBLE);
        tv_experience_classindex_get_more_or_buy.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing when context is null or classID is empty. No class name is passed, so the title
     * shows no text.
     */
    public static void start(Activity context, String classID) {
        if (context != null && !TextUtils.isEmpty(classID)) {
            Intent starter = new Intent(context, ExperienceIntroActivity.class);
            starter.putExtra(KEY_CLASS_ID, classID);
            context.startActivity(starter);
            ActivityAnimator.playEnterAnimation(context);
        }
    }

    public static void start(Activity context, String classID, String className) {
        if (context != null && !TextUtils.isEmpty(classID)) {
            Intent starter = new Intent(context, ExperienceIntroActivity.class);
            starter.putExtra(KEY_CLASS_ID, classID);
            starter.putExtra(KEY_CLASS_NAME, className);
            context.startActivity(starter);
            ActivityAnimator.playEnterAnimation(context);
        }
    }

	/**
	 * 分享
	 */
	private ShareModel mShareModel;

    /**
     * Must run before addListeners and initLocalData, which use these fields. emptyView must
     * exist, because bt_refresh is searched inside it.
     */
    private void setupViews() {
        emptyView = findViewById(R.id.empty_view);
        rl_experience_classindex_rank = findViewById(R.id.rl_experience_classindex_rank);
        rl_experience_classindex_chat = findViewById(R.id.rl_experience_classindex_chat);
        lookAllCourseBtn = (TextView) findViewById(R.id.lookAllCourseBtn);
        banner_text = (TextView) findViewById(R.id.banner_text);

        // setup lesson list
        ptrv = (PullToRefreshListView) findViewById(R.id.ptrv_experience_classindex_lessons);
        tv_experience_classindex_title = (TextView) findViewById(R.id.header_mid_ib);
        tv_experience_classindex_notice_content = (TextView) findViewById(R.id.tv_experience_classindex_notice_content);
        tv_experience_classindex_get_more_or_buy = (TextView) findViewById(R.id.tv_experience_classindex_get_more_or_buy);

        // setup progress
        tv_experience_classindex_my_progress = (TextView) findViewById(R.id.tv_experience_classindex_my_progress);
        tv_experience_classindex_classmates_progress = (TextView) findViewById(R.id.tv_experience_classindex_classmates_progress);
        pb_experience_classindex_my_progress = (TextRoundCornerProgressBar) findViewById(R.id.pb_experience_classindex_my_progress);
        pb_experience_classindex_classmates_progress = (TextRoundCornerProgressBar) findViewById(R.id.pb_experience_classindex_classmates_progress);

        iv_experience_classindex_login_or_share = (ImageView) findViewById(R.id.iv_experience_classindex_login_or_share);

        bt_refresh = emptyView.findViewById(R.id.running_prompt_ll);
    }

    /**
     * The refresh listener is set only when the empty view has the refresh element.
     */
    @Override
    public void addListeners() {
        super.addListeners();
        if (bt_refresh != null)
            bt_refresh.setOnClickListener(refreshOnClickListener);

        initToolBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeListener(this);
    }

    /**
     * Switches to share mode and opens the share panel with mShareModel. bindBaseData builds that
     * model once class data has loaded.
     */
    private void share2Friend() {
        showShareView();
        ShareManager ss = ShareManager
                .instance(getApplicationContext());
        ss.setOnShareListener(new ShareManager.OnShareListener() {
            @Override
            public void onShare(ShareModel shareModel, ShareResult shareResult) {

            }

            @Override
            public void onShareSuccess(ShareModel shareModel,
                                       ShareResult shareResult) {
                // After a successful share the list is shown again and the data reloads, so
                // bindLessonList can pick the lesson cache that applies after sharing.
                showListViewWithoutMore();
                getDataFromNet();

            }

            @Override
            public void onShareFail(ShareModel shareModel,
                                    ShareResult shareResult) {

            }
        });
        ss.showHalfScreenSharePanel(context, mShareModel, "分享标题");
    }

    private void showListViewWithoutMore() {
        ptrv.setVisibility(View.VISIBLE);
        iv_experience_classindex_login_or_share.setVisibility(View.INVISIBLE);
        tv_experience_classindex_get_more_or_buy.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls findViewById again for the toolbar entries, then attaches myOnClickListener to them
     * and to the other clickable views found in setupViews.
     */
    private void initToolBar() {
        mLessonList = findViewById(R.id.ll_classindex_item_syllabus);
        mHomework = findViewById(R.id.ll_classindex_item_homework);
        mQuestion = findViewById(R.id.ll_classindex_item_question);
        mNote = findViewById(R.id.ll_classindex_item_note);
        mDisscuss = findViewById(R.id.ll_classindex_item_disscuss);

        mLessonList.setOnClickListener(myOnClickListener);
        mHomework.setOnClickListener(myOnClickListener);
        mQuestion.setOnClickListener(myOnClickListener);
        mNote.setOnClickListener(myOnClickListener);
        mDisscuss.setOnClickListener(myOnClickListener);
        tv_experience_classindex_get_more_or_buy.setOnClickListener(myOnClickListener);
        iv_experience_classindex_login_or_share.setOnClickListener(myOnClickListener);
        rl_experience_classindex_chat.setOnClickListener(myOnClickListener);
        rl_experience_classindex_rank.setOnClickListener(myOnClickListener);
        tv_experience_classindex_notice_content.setOnClickListener(myOnClickListener);
        lookAllCourseBtn.setOnClickListener(myOnClickListener);
    }

    /**
     * If classDetail is still null, onCreateLoader shows a toast and returns null for id 8.
     */
    private void joinGroup() {
        loaderManager.restartLoader(8, null, this);
    }

    /**
     * Opens the forum of the formal class. The page extra is passed as given.
     */
    private void gotoDiscussion() {
        if (classDetail == null)
        {
            ToastUtils.showToast(R.string.prompt_load_data_running);
            return;
        }
        Intent intent = new Intent(context, ForumsActivity.class);
        intent.putExtra("key_class_id", classDetail.formal_class_id);
        intent.putExtra("from_which_page", 110);
        startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
    }

    private void gotoNote() {
        if (classDetail == null)
        {
            ToastUtils.showToast(R.string.prompt_load_data_running);
            return;
        }
        NoteLauncher.openNotes(this, classDetail.formal_class_id);
    }

    /**
     * Opens questions and answers for the formal class with both unread counts set to zero.
     */
    private void gotoQuestionAnswer() {
        if (classDetail == null)
        {
            ToastUtils.showToast(R.string.prompt_load_data_running);
            return;
        }
        Intent intent = new Intent(context, QuestionAnswerActivity.class);
        intent.putExtra("question_answer_class_id", classDetail.formal_class_id);
        intent.putExtra("unread_question_answer_num", 0);
        intent.putExtra("unread_question_ask_num", 0);
        startActivity(intent);
        ActivityAnimator.playEnterAnimation(this);
    }

    /**
     * Opens the web homework list with the formal class id formatted into the query string.
     */
    private void gotoExperienceHomeWork() {
        if (classDetail == null)
        {
            ToastUtils.showToast(R.string.prompt_load_data_running);
            return;
        }
        SmallBulbsActivity.startActivity(context,
                String.format(ApiUrls.BASE_URL + "job/job_list_app.aspx?classId=%s", classDetail.formal_class_id),
                getString(R.string.homework)
        );
        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_job");
    }

    private void gotoLessonListActivity() {
        if (classDetail == null)
        {
            ToastUtils.showToast(R.string.prompt_load_data_running);
            return;
        }
        ExperienceLessonListActivity.start(this, classDetail.formal_class_id);
        ActivityAnimator.playEnterAnimation(this);
    }

    /**
     * Id 17 loads the trial class by classId. Id 8 loads the group chat entry from the formal id,
     * the class name, false and mToken. Any other id, or id 8 before classDetail has loaded, gets
     * null.
     */
    @Override
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        if (id == 17) {
            return new BusinessLoader(this, new Object[]{classId});
        }
        if (id == 8)
        {
            if (classDetail != null) {
                return new BusinessLoader(this, new Object[]{classDetail.formal_class_id, classDetail.class_name, false, mToken});
            }
            ToastUtils.showToast(R.string.prompt_load_data_running);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult taskResult) {
        // Both loaders report here. The id decides how taskResult.data is read.
        int loaderId = loader.getId();
        if (loaderId == 17) {
            if (taskResult.data instanceof ExperienceLessonEntity) {
                ExperienceLessonEntity lessonEntity = (ExperienceLessonEntity) taskResult.data;
                // A nonzero server status counts as a load failure and shows empty view state 2,
                // like the other failure branches.
                if (lessonEntity.status != 0) {
                    changeEmptyView(2);
                    return;
                }
                if(lessonEntity != null && lessonEntity.content != null && lessonEntity.content.class_detail != null) {
                    // The loader is destroyed once its result is used, so the same result is not
                    // delivered again. refresh and getDataFromNet restart it.
                    loaderManager.destroyLoader(17);
                    if (lessonEntity.content.user_info != null)
                        mToken = lessonEntity.content.user_info.token;
                    // classDetail is set before bindBaseData and bindLessonList run;
                    // bindLessonList reads lessons through the entity.
                    classDetail = lessonEntity.content.class_detail;
                    bindBaseData(lessonEntity.content.class_detail);
                    bindLessonList(lessonEntity);
                } else {
                    changeEmptyView(2);
                }
            } else {
                changeEmptyView(2);
            }
        }
        if (loaderId == 8)
        {
            if (taskResult.data instanceof ClassGroupChatEntryInfoEntity.ContentEntity) {
                ClassGroupChatEntryInfoEntity.ContentEntity contentEntity = (ClassGroupChatEntryInfoEntity.ContentEntity) taskResult.data;
                // Opens the chat only when the server marks a group chat as available. Any other
                // result shows the failure toast.
                if (contentEntity != null && contentEntity.is_group_chat) {
                    if (classDetail == null)
                        return;
                    RongyunManager manager = RongyunManager.getInstance();
                    manager.init(this, mToken);
                    if (manager == null) {
                        return;
                    }
                    // 群组ID为0时使用正式班级ID
                    int groupId = contentEntity.group_id == 0 ? Integer.parseInt(classDetail.formal_class_id) : contentEntity.group_id;
                    manager.startGroupChat(context,
                            groupId,
                            getString(R.string.class_index_chat_group));
                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_rongcloud");
                    return;
                }
                ToastUtils.show("进入班级群聊失败,请稍候再试");
                return;
            }
            ToastUtils.show("进入班级群聊失败,请稍候再试");
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {

    }

    /**
     * Picks one of three lesson sources: the cache written after "get more", the list saved before
     * that, or the server list. The server list is shown when nothing is saved or when the saved
     * list differs from it.
     */
    private void bindLessonList(ExperienceLessonEntity lessonEntity) {
        // 优先展示分享后缓存的课时数据
        if (GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.lessonsCachedFlagKey(classId))) {
            String lessonsDataJson = AppPreferences.getInstance(MainApplication.getContext()).getString(PrefKeys.lessonsCacheKey(classId));
            if (!TextUtils.isEmpty(lessonsDataJson)) {
                List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsData = DensityUtil.parseList(lessonsDataJson, ExperienceLessonEntity.ExperienceClassIndexLessonBean.class, "，");

                // If the cache parses to an empty list, the method still returns. The list and the
                // empty view are left as they were.
                if ((lessonsData != null) && (lessonsData.size() > 0)) {
                    changeEmptyView(3);
                    lessonsAdapter.setLessons(lessonsData);
                    boolean buyFlag = GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.buyFlagKey(classId));
                    if (buyFlag) {
                        // Restores the "buy" button when the user reached it before leaving the
                        // screen.
                        showBottomButton(R.string.buy_and_learn);
                    }
                }
                return;
            }
        }

        // 读取本地缓存的课时数据
        String lessonJsonString = AppPreferences.getInstance(MainApplication.getContext()).getString(PrefKeys.lessonsDataKey(classId));
        if (!TextUtils.isEmpty(lessonJsonString)) {
            List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsData = DensityUtil.parseList(lessonJsonString, ExperienceLessonEntity.ExperienceClassIndexLessonBean.class, "，");
            // A server list that differs from the saved one replaces it on screen. The saved
            // preference is not rewritten here.
            if (isSecondBatchData(lessonsData, lessonEntity.content.class_detail.lessons)) {
                bindLessonListData(lessonEntity.content.class_detail.lessons);
            } else {
                // If the lists match and "get more" was already reached, share mode is shown
                // instead of the saved list.
                if (GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.getMoreFlagKey(classId))) {
                    changeEmptyView(3);
                    showShareView();
                } else if ((lessonsData != null) && (lessonsData.size() > 0)) {
                    changeEmptyView(3);
                    lessonsAdapter.setLessons(lessonsData);
                }
            }
        } else {
            bindLessonListData(lessonEntity.content.class_detail.lessons);
        }
    }

    /**
     * True only when both lists are non-null and non-empty and they differ. For example, 3 saved
     * and 5 from the server returns true at once; two lists of 3 are compared item by item in
     * isNewData.
     */
    private boolean isSecondBatchData(List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsData, List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsDataServer) {
        if (lessonsData == null) {
            return false;
        }
        if (lessonsDataServer == null) {
            return false;
        }
        int lessonsDataSize = lessonsData.size();
        int lessonDataServerSize = lessonsDataServer.size();
        if (lessonsDataSize > 0 && lessonDataServerSize > 0) {
            if (lessonsDataSize != lessonDataServerSize) {  // 1.课时数量不等时
                return true;
            } else {    // 2.遍历课时对象，逐个比较
                return isNewData(lessonsData, lessonsDataServer, lessonsDataSize, lessonDataServerSize);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true when some saved lesson has no equal server lesson, using the bean's equals. For
     * saved [A,B] and server [A,C]: A matches at j=0 and breaks; B misses A and then misses C at
     * the last index, so the result is true. A match at the last index breaks before the
     * last-index test.
     */
    private boolean isNewData(List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsData, List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsDataServer, int lessonsDataSize, int lessonDataServerSize) {
        for (int i = 0; i < lessonsDataSize; i++) {
            ExperienceLessonEntity.ExperienceClassIndexLessonBean lessonsBean = lessonsData.get(i);
            for (int j = 0; j < lessonDataServerSize; j++) {
                ExperienceLessonEntity.ExperienceClassIndexLessonBean experienceClassIndexLesson = lessonsDataServer.get(j);

                if (lessonsBean.equals(experienceClassIndexLesson)) {
                    break;
                }
                if (j == lessonDataServerSize - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list shows empty view state 1; otherwise the list is bound and state 3 hides
     * the empty view.
     */
    private void bindLessonListData(List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessonsData) {
        if (lessonsData == null || lessonsData.size() == 0)
            changeEmptyView(1);
        if (lessonsData != null && lessonsData.size() > 0) {
            changeEmptyView(3);
            lessonsAdapter.setLessons(lessonsData);
            DebugLog.log("", "");
        }
    }

    /**
     * Builds the share model used later by share2Friend and fills both progress rows. For example,
     * my_progress 40 shows "40%" and moves the bar to 40.
     */
    private void bindBaseData(ExperienceLessonEntity.ExperienceClassIndexClassDetail classDetail) {
        mShareModel = new ShareModel();
        mShareModel.description = getString(R.string.new_user_classindex_share_description);
        mShareModel.imageUrl = classDetail.icon_url;
        mShareModel.shareTitle = getString(R.string.new_user_classindex_share_title);
        mShareModel.link = classDetail.share_url;

        tv_experience_classindex_classmates_progress.setText(classDetail.classmate_progress + "%");
        tv_experience_classindex_my_progress.setText(classDetail.my_progress + "%");

        pb_experience_classindex_classmates_progress.setProgressDynamic((float) classDetail.classmate_progress);
        pb_experience_classindex_my_progress.setProgressDynamic((float) classDetail.my_progress);
    }

    /**
     * refresh listview
     */
    @Override
    protected void refresh() {
        // Shows the loading state before restarting loader 17. onLoadFinished then switches to the
        // list or the failure state.
        changeEmptyView(0);
        loaderManager.restartLoader(17, null, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe listener sees every touch before normal dispatch. Its return value is ignored,
        // so it never consumes the event.
        onSwipeTouchListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }


    // Download
    // =======================================================================================
    // Download section
    // =======================================================================================

    @Override
    protected void onStop() {
        super.onStop();
        if (iDownloadService != null) {
            // Undoes the registration made in onStart, so no progress messages arrive while the
            // screen is stopped.
            iDownloadService.unregisterCallback(mMonitor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registrDownloadListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A new callback is made on each start. If the service is not available yet, nothing is
     * registered and onStop skips unregistering.
     */
    private void registrDownloadListeners() {
        iDownloadService = MainApplication.getDownloadService();
        if (iDownloadService != null) {
            mMonitor = new DownloadListener();
            iDownloadService.registerCallback(mMonitor);
        }
    }



    /**
     * Maps the stored download status to a state code and acts on it. Codes -9, -8, -5, -4, -2, -1
     * and 0 are handled and any other code is ignored. For the same lesson, the same click can
     * pause, resume or start it.
     */
    private void minIcoOnClick(int lesson_id, boolean isFromListItem, String lesson_download_path) {
        String lessonId = "" + lesson_id;
        String userId = UserHelper.getUserId(MainApplication.getContext());
        int status = DownloadStatusManager.getDownloadStatus(context, "" + classId, lessonId);
        int code = DownloadController.getDownloadState(status);

        // Only states other than -1 need the network. For example, code -5 while offline gives 1 &
        // 1 and shows the toast; code -1 goes on to checkTunk even offline.
        int preCon = (code != -1)?1:0;
        if ((preCon & (!NetworkUtils.isNetworkConnected(context) ? 1 : 0)) != 0) {
            ToastUtils.showToast(R.string.prompt_punch_checknetwork);
            return;
        }
        switch (code) {
            case -9:

                // With nothing downloaded yet ("0" or empty size) the task is cancelled and its
                // records deleted; otherwise it is paused.
                String dSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", "" + classId, lessonId, userId);
                if ("0".equals(dSize) || "".equals(dSize)) {
                    cancelDownload(lesson_id);
                } else {
                    pauseDownload(lesson_id);
                }
                break;
            case -8:
                startDownload(lesson_id, isFromListItem, lesson_download_path);
                break;
            case -5:
                resumeDownload(lesson_id);
                break;
            case -4:
                startDownload(lesson_id, isFromListItem, lesson_download_path);
                break;
            case -2:
                pauseDownload(lesson_id);

                break;
            case -1:
                checkTunk(lesson_id, 0, isFromListItem, lesson_download_path);
                break;
            case 0:
                pauseDownload(lesson_id);
                break;
        }
    }

    /**
     * LessonDeleteTask takes a map from lesson id to class id. A non-numeric classId throws inside
     * the try and is only printed.
     */
    private void cancelDownload(int lesson_id) {
        try {
            SparseIntArray lessons = new SparseIntArray();
            lessons.append(lesson_id, Integer.parseInt(classId));
            LessonDeleteTask task = new LessonDeleteTask(MainApplication.getContext());
            task.setCallbackHandler(new Handler());
            task.execute(lessons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task id is built from class and lesson, as in downloadVideo. Failures, including a
     * missing service, are printed and not shown to the user.
     */
    private void pauseDownload(int lesson_id) {
        try {
            String taskId = DownloadHelper.getTaskId(classId + "", lesson_id + "");
            MainApplication.getDownloadService().pauseTask(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeDownload(int lesson_id) {

        try {
            String userId = UserHelper.getUserId(MainApplication.getContext());
            String taskId = DownloadHelper.getTaskId(classId + "", lesson_id + "");
            // Resumes the same task id that downloadVideo created.
            MainApplication.getDownloadService().resumeTask(taskId);
            String dSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", classId
                    + "", lesson_id + "", userId);
            String fSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "file_size", classId
                    + "", lesson_id + "", userId);
            double percent = caculatorPercent(dSize, fSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fraction from 0 to 1, not a percent. For example, "50" and "200" give 0.25. Null,
     * empty or non-numeric sizes, or a file size of "0", give 0, which avoids dividing by zero.
     */
    private double caculatorPercent(String dSize, String fSize) {
        int p1 = 0;
        int p2 = 0;
        if (dSize == null || fSize == null || "".equals(dSize) || "".equals(fSize) || "0".equals(fSize)) {
            return 0;
        }
        try {
            p1 = Integer.parseInt(dSize);
            p2 = Integer.parseInt(fSize);
        } catch (NumberFormatException exception) {
            return 0;
        }
        return p1 * 1.0 / p2;
    }

    /**
     * Every start path goes through checkTunk with division 0, so the download permission is
     * checked first.
     */
    private void startDownload(final int lesson_id, final boolean isFromListItem, final String lesson_download_path) {
        String userId = UserHelper.getUserId(MainApplication.getContext());

        checkTunk(lesson_id, 0, isFromListItem, lesson_download_path);
        return;
    }

    /**
     * Shows the wait dialog, then asks StorageUtils for download permission. The callback hides
     * the dialog and either shows an error, posts playback when the status is 200, or offers a
     * download when it is -1. Any other status does nothing. division is passed through unchanged.
     */
    protected void checkTunk(final int lesson_id, final int division, final boolean isFromListItem, final String download_url) {
        showWaitDailog();
        String userId = UserHelper.getUserId(MainApplication.getContext());
        String token = UserHelper.getToken(MainApplication.getContext());
        StorageUtils.requestDownloadAuth(context, lesson_id, userId, token, new StorageUtils.Callback() {
            @Override
            public void onResult(int errCode, String errMsg, int oprFlag) {

                hideWaitDailog();
                // Any nonzero errCode stops here with an error dialog; no play or download
                // follows.
                if (errCode != 0) {
                    showTrunkError(errCode);
                    return;
                }
                // The status is read again after the auth request, because a download may have
                // finished while the dialog was showing.
                int downloadState = DownloadStatusManager.getDownloadStatus(context, classId
                        + "", lesson_id + "");
                DebugLog.log(TAG, "chunkcheck status :" + downloadState);
                if (200 == downloadState)// 点击快速播放情景，直接进入播放器
                {
                    if (isFromListItem) {
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_play", new String[]{"lessonId"}, new String[]{lesson_id + ""});
                    } else {
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_play_mini", new String[]{"lessonId"}, new String[]{lesson_id + ""});
                    }
                    Message msg = new Message();
                    msg.what = ACTION_PLAY_VIDEO;
                    msg.arg1 = lesson_id;
                    toastHandler.sendMessage(msg);
                } else if (downloadState == -1) {// 弹出下载提示框
                    // Dialogs and downloads are started on the UI thread, because the callback
                    // thread is not known here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFromListItem) {
                                showDownLoadDialog(lesson_id, download_url);
                            } else {// 非列表项点击时，判断是否显示3G弹框
                                // Mini-button taps skip the plain download dialog. On mobile data
                                // only the 3G prompt appears; otherwise the download starts at
                                // once.
                                boolean showed = show3GPromptDialog(lesson_id, download_url);
                                if (!showed) {
                                    download(lesson_id, download_url);
                                    ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_download_mini", new String[]{"lessonId"}, new String[]{lesson_id + ""});
                                }
                            }
                        }
                    });

                }
            }
        }, division);
    }

    /**
     * Created on first use and reused for every check, so only one wait dialog exists at a time.
     */
    private OrderGenerateDailog tunkLoadingDialog;

    protected void showWaitDailog() {
        try {
            // No dialog is shown while the screen is closing. Any error in showing it is printed
            // and ignored.
            if (isFinishing())
                return;
            if (tunkLoadingDialog == null) {
                tunkLoadingDialog = new OrderGenerateDailog(context);
            }
            tunkLoadingDialog.setNoteText(getString(R.string.wait_please));
            if (!tunkLoadingDialog.isShowing()) {
                tunkLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideWaitDailog() {
        try {
            // Safe to call when the dialog was never created or is already hidden.
            if (tunkLoadingDialog != null && tunkLoadingDialog.isShowing()) {
                tunkLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showTrunkError(final int errCode) {
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogUtils.showErrorDialog(context, errCode);
            }
        });
    }

    /**
     * Returns true when the 3G prompt was shown, in which case the caller must not download.
     * Confirming starts the download.
     */
    private boolean show3GPromptDialog(final int lesson_id, final String download_url) {
        // On non-mobile networks this returns false at once, and the caller decides whether to
        // download. Cancel just closes the prompt.
        if (NetworkUtils.isMobileNetwork(MainApplication.getContext())) {
            DownloadStatusManager.showPromptDialog(context,
                    getString(R.string.prompt_class_download_3g),
                    getString(R.string.btn_goon_downloading),
                    new DownloadStatusManager.PromptCallback() {
                        public void onConfirm() {
                            download(lesson_id, download_url);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * On mobile data the 3G prompt replaces this dialog, so the user confirms only once. Its
     * confirm downloads without the "download" stats event.
     */
    private void showDownLoadDialog(final int lesson_id, final String download_url) {
        // 3g弹框
        boolean showed = show3GPromptDialog(lesson_id, download_url);
        if (showed)
            return;
        String message = getString(R.string.prompt_class_download);
        DownloadStatusManager.showPromptDialog(context, message, getString(R.string.btn_download),
                new DownloadStatusManager.PromptCallback() {
                    public void onConfirm() {

                        download(lesson_id, download_url);
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_download", new String[]{"lessonId"}, new String[]{lesson_id + ""});
                    }

                    @Override
                    public void onCancel() {
                        ActivityStatsTracker.trackEvent(ExperienceIntroActivity.this, "onclick_newintro_download_cancel", new String[]{"lessonId"}, new String[]{lesson_id + ""});

                    }
                });
    }

    private void download(int lesson_id, String download_url) {
        DebugLog.log(TAG, "download url:" + download_url);
        // An empty download URL stops here with a toast. No database rows or task are created.
        if (TextUtils.isEmpty(download_url)) {
            ToastUtils.show(getString(R.string.get_download_url_fail));
            return;
        }
        ExperienceLessonEntity.ExperienceClassIndexLessonBean downloadLesson =
                getExperienceClassIndexLessonBean(lesson_id);

        // The name comes from the adapter's lesson, or is empty if the lesson is not in the list.
        // The lesson version is always 4.
        downloadVideo(downloadLesson != null ? downloadLesson.lesson_name : "", download_url, 4, lesson_id + "");
    }

    /**
     * Linear search of the adapter list by lesson id. Returns the first match, or null when the id
     * is absent.
     */
    public ExperienceLessonEntity.ExperienceClassIndexLessonBean getExperienceClassIndexLessonBean(int id) {
        List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessons = lessonsAdapter.getLessons();
        for (int i = 0; i < lessons.size(); i++) {
            ExperienceLessonEntity.ExperienceClassIndexLessonBean lesson = lessons.get(i);
            if (id == lesson.lesson_id) {
                return lesson;
            }
        }
        return null;
    }

    /**
     * Records the download in four steps: a class row if missing, a lesson row if missing, a
     * download task, and an adapter refresh. downloadReady decides whether the lesson row gets
     * status 200 or 203, and whether the task is added as already downloaded or queued.
     */
    private void downloadVideo(String lesson_name, String download_url, int lessonVersion, final String lesson_id) {
        boolean downloadReady = DownloadHelper.isDownloaded(classId, lesson_id);

        ContentValues values = new ContentValues();
        ClassPorvider classPorvider = new ClassPorvider();

        // 往数据库中插入一条数据,用于记录用户下载的记录
        //下载之前先查询这条记录是否存在
        Cursor cursor = classPorvider.rawQuery("select * from tclass where class_id=?", new String[]{classId + ""});
        // No row for this class yet, so one is inserted. An existing row is left unchanged.
        if (!cursor.moveToNext())// 该条数据不存在,则插入记录
        {
            values = new ContentValues();
            values.put("class_id", classId);
            values.put("class_kind", 3);
            values.put("class_name", className);
            values.put("user_id", getUserId_2());
            classPorvider.insert(ClassProviderUris.CLASS_URI, values);
        }
        cursor.close();

        // 第二步:往lesson表中插入一条数据
        String[] lessonSelects = {getUserId_2(), classId, lesson_id};
        Cursor lessonCursor = classPorvider.query(ClassProviderUris.LESSON_URI, null, "user_id=? and class_id=? and lesson_id=?", lessonSelects, null);
        // A null cursor or an empty result both count as a missing lesson row. An existing row is
        // not updated, even if the URL has changed.
        if (!(lessonCursor != null && lessonCursor.moveToFirst()))// 该条数据不存在,需要插入
        {
            values = new ContentValues();
            values.put("user_id", getUserId_2());
            className = getString(R.string.free_lesson);
            values.put("class_id", classId);
            values.put("class_key", "");
            values.put("lesson_id", lesson_id);
            values.put("class_name", className);
            values.put("lesson_name", lesson_name);
            values.put("download_url", download_url);
            values.put("lesson_version", lessonVersion);
            if (downloadReady) {
                values.put("download_status", 200);
            } else {
                values.put("download_status", 203);
            }
            values.put("add_time", DateUtils.getCurrentTime());
            classPorvider.insert(ClassProviderUris.LESSON_URI, values);
        }
        if (lessonCursor != null) {
            lessonCursor.close();
        }

        // 第三步:创建下载任务
        //获取任务id
        String taskId= DownloadHelper.getTaskId(classId,lesson_id);
        // The service takes an array of task values. Exactly one task is built here, keyed by the
        // same class/lesson task id that pause and resume use.
        ContentValues[] values_1=new ContentValues[1];
        values = new ContentValues();
        values.put("task_id",taskId);
        values.put("task_url",download_url);
        values.put("file_path", DownloadHelper.getFilePath(classId,lesson_id));
        values.put("task_priority", 9);
        values.put("plus_info_1",classId);
        values.put("plus_info_2",lesson_id);
        values.put("plus_info_3",getUserId_2());
        values.put("target_name",lesson_name);
        values_1[0] = values;

        TaskValues taskValues = new TaskValues();
        taskValues.setValues(values_1);
        if(downloadReady) {
            MainApplication.getDownloadService().addDownloadedTasks(taskValues);
        } else {
            MainApplication.getDownloadService().enqueue(taskValues);
        }

        // 第四步：修改lesson对象的下载状态,并刷新界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the row with status 190 and 0% until the service reports real progress
                // through onProgress.
                lessonsAdapter.updateProgress(lesson_id, 190, 0);
            }
        });
    }

    private void playVideo(int lesson_id) {
        String userId = UserHelper.getUserId(context);

        // Score, sign and resume position come from the local lesson-data table; each is 0 when no
        // row exists.
        int study_dot = getLessonScore(lesson_id, userId);
        int study_sign = getLessonStatus(lesson_id, userId);
        int playPosition = getLessonTime(lesson_id, userId);
        Bundle playerBundle = LoaderStatusHandler.createPlayerBundle(context,
                classId, className,
                UserHelper.getToken(MainApplication.getContext()),
                "" + lesson_id, true, 0, study_dot,
                study_sign, playPosition, false);

        playerBundle.putString("zenrevan_key_intro_scheme", "hujiangclass3://hjclass.quavivik.com/classintro_box/" + classId);
        // A static flag set elsewhere. When it is true the player also receives KEY_IS_EXPERIENCE.
        if(ExperienceClassIntroActivity.isExperience)
        {
            playerBundle.putBoolean(KEY_IS_EXPERIENCE, true);
        }
        LoaderStatusHandler.launchPlayer(ExperienceIntroActivity.this, playerBundle, "3", false);
        // The lesson counts as learned as soon as the player is launched, not when playback ends.
        updateLessonLearningStatus(lesson_id);
        NoteLauncher.markLessonPlayed(classId);
    }

    /**
     * Marks the lesson learned, shows the updated list and saves it before changing any flag. For
     * example, with 2 of 3 learned and get-more off, playing the third saves under lessonsDataKey,
     * sets get-more and shows "get more". Once get-more and share-done are both on, finishing
     * every lesson sets the buy flag and shows "buy".
     */
    private void updateLessonLearningStatus(int playedLessonId) {
        List<ExperienceLessonEntity.ExperienceClassIndexLessonBean> lessons = lessonsAdapter.getLessons();
        if (lessons == null || lessons.size() == 0)
            return;
        int learnedNum = 0;
        for (int i = 0; i < lessons.size(); i++) {
            ExperienceLessonEntity.ExperienceClassIndexLessonBean lesson = lessons.get(i);
            if (lesson.lesson_id == playedLessonId)
                lesson.is_learned = true;

            if (lesson.is_learned)
                learnedNum++;
        }
        lessonsAdapter.setLessons(lessons);
        String lessonsDataJson = DensityUtil.joinList(lessons, "，");
        DebugLog.log(TAG, "2 save lessonsDataJson : " + lessonsDataJson);
        // After "get more" the list goes to the separate cache and the cached flag is set, which
        // bindLessonList checks first.
        if (GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.getMoreFlagKey(classId))) {
            GuidePreferences.getInstance(MainApplication.getContext()).putBoolean(PrefKeys.lessonsCachedFlagKey(classId), true);
            AppPreferences.getInstance(MainApplication.getContext()).putString(PrefKeys.lessonsCacheKey(classId), lessonsDataJson);
        } else {
            AppPreferences.getInstance(MainApplication.getContext()).putString(PrefKeys.lessonsDataKey(classId), lessonsDataJson);
        }
        if (learnedNum == lessons.size() && GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.getMoreFlagKey(classId))
				&& GuidePreferences.getInstance(getApplicationContext()).getBoolean(PrefKeys.shareDoneFlagKey(classId), false)) {
            GuidePreferences.getInstance(MainApplication.getContext()).putBoolean(PrefKeys.buyFlagKey(classId), true);
            showBottomButton(R.string.buy_and_learn);
        } else if (learnedNum == lessons.size() && !GuidePreferences.getInstance(MainApplication.getContext()).getBoolean(PrefKeys.getMoreFlagKey(classId))) {
            GuidePreferences.getInstance(MainApplication.getContext()).putBoolean(PrefKeys.getMoreFlagKey(classId), true);
            showBottomButton(R.string.get_more);
        }
    }

    /**
     * Only these two strings are handled; any other id changes nothing. setCompoundDrawables draws
     * nothing without bounds, so each drawable is given its minimum size first.
     */
    private void showBottomButton(int resId) {
        switch (resId) {
            case R.string.buy_and_learn:
                tv_experience_classindex_get_more_or_buy.setText(R.string.buy_and_learn);
                Drawable drawableRight = getResources().getDrawable(R.drawable.selector_starter_pay);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tv_experience_classindex_get_more_or_buy.setCompoundDrawables(drawableRight, null, null, null);
                tv_experience_classindex_get_more_or_buy.setVisibility(View.VISIBLE);
                break;
            case R.string.get_more:
                tv_experience_classindex_get_more_or_buy.setText(R.string.get_more);
                drawableRight = getResources().getDrawable(R.drawable.selector_starter_moreclass);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                tv_experience_classindex_get_more_or_buy.setCompoundDrawables(drawableRight, null, null, null);
                tv_experience_classindex_get_more_or_buy.setVisibility(View.VISIBLE);
                break;
        }
    }

    private int getLessonScore(int lesson_id, String userId) {
        return getLessonData("study_score", lesson_id, userId);
    }

    private int getLessonStatus(int lesson_id, String userId) {
        return getLessonData("study_sign", lesson_id, userId);
    }

    private int getLessonTime(int lesson_id, String userId) {
        return getLessonData("play_position", lesson_id, userId);
    }

    /**
     * Reads the first row for this user and lesson and returns the named column as an int. It
     * returns 0 when the cursor is null or empty, and closes the cursor after reading.
     */
    private int getLessonData(String dataField, int lesson_id, String userId) {
        int value = 0;
        Cursor cursor = context.getContentResolver().query(ClassProviderUris.LESSON_DATA_URI, null, "user_id=? AND lesson_id = ?", new
                String[]{userId +
                ""
                , lesson_id + ""}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                value = cursor.getInt(cursor.getColumnIndex(dataField));
            }
            LogUtils.d("data: " + value);
            cursor.close();
        }
        return value;
    }

}
