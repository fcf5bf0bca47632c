/*
 * Base screen for one class's lesson list. It reads the class from the launching intent and loads
 * units and lessons through a LessonLoader, always with loader id 0, into a pinned-header
 * pull-to-refresh list. A daily punch-card control is driven through PunchCardHelper. The loader
 * restarts on resume, on a pull from the top and on the lesson update broadcast, and each finished
 * load refreshes the delete-all and download-all buttons from the adapter's lesson status.
 * DownloadService events reach DownloadServiceMonitor and are posted to downloadHandler, which
 * updates the buttons and the list. Nothing here assigns stickyList or the image buttons, so they
 * must be set before onCreate and addListeners use them.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.question.QuestionAnswerActivity;
import com.quavivik.hjclass.adapter.LessonListPullBaseAdapter;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.LessonLoader;
import com.quavivik.hjclass.module.PullToRefreshPinnerHeaderListView;
import com.quavivik.hjclass.utils.CommonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import common.ActivityListenerAware;
import common.UserHelper;
import o.DateUtils;
import common.Logger;
import common.ResultCallback;
import common.DownloadDialog;
import common.PunchCardHelper;
import common.DownloadCallback;
import common.OperationDialog;
import common.DownloadService;
import common.DownloadHelper;
import common.ToastUtils;
import common.CacheTimeStore;
import common.ClassProviderUris;
import o.ActivityAnimator;
import common.LoaderStatusHandler;
import common.DailyResetHandler;

import org.apache.http.Header;

/*
 * 课程单元列表页面的基类
 */
public abstract class LessonListPullBaseActivity extends
        BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, ActivityListenerAware {
    /**
     * Only whether an extra exists under this key matters: any non-null string value sets
     * mLaunchFromSubEntry.
     */
    public static final String LAUNCH_LESSONLIST_FROM_SUB_ENTRY = "launch_lessonlist_from_sub_entry";
    /**
     * True until the first load finishes; it limits the scroll to the saved position to that first
     * load.
     */
    private boolean firstLoading = true;

    protected LessonLoader lessonLoader;

    protected LessonListPullBaseAdapter mAdapter;

    protected TextView mClearDownloadedTextView;
    protected ImageButton mDeleteImageButton;
    protected ImageButton mQuestionAnswerImageButton;
    /**
     * Progress dialog updated by message 1 and dismissed by message 0 of downloadHandler.
     */
    public OperationDialog mOpDialog = null;
    public static String DOWNLOAD_UID = "DOWNLOAD_UID";
    /**
     * Message code posted by DownloadServiceMonitor.onProgress, kept apart from codes 0 and 1
     * handled in the same switch.
     */
    public static final int UPDATE_DOWNLOAD_PROCESS = 9;
    /**
     * Bound to the thread that built the activity, so download callbacks from other threads reach
     * the views only through messages posted here.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /** 全部操作复位,并隐藏操作窗口 **/
                case 0:
                    ToastUtils.makeText(LessonListPullBaseActivity.this, R.string.prompt_deleted, Toast.LENGTH_SHORT).show();
                    // The status bean is reset before the two button updates below read its
                    // counts.
                    mAdapter.getLessonStatusBean().reset();
                    if (mOpDialog != null && mOpDialog.isShowing()) {
                        mOpDialog.dismiss();
                    }
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }

                    updateDownloadAllButton();
                    updateDeleteAllButton();
                    mAdapter.notifyDataSetChanged();
                    break;
                // arg1 is the done count and arg2 the total; for arg1=3 and arg2=10 the bar is at
                // 3 of 10 and the text reads 3/10. Nothing changes when the dialog is absent or
                // hidden.
                case 1: {
                    int progress = msg.arg1;
                    int max = msg.arg2;
                    if (mOpDialog != null && mOpDialog.isShowing()) {
                        mOpDialog.setMax(max);
                        mOpDialog.setProgress(progress);
                        mOpDialog.setMessage(progress + "/" + max);
                    }
                }
                break;
                // 下载状态改变后通知UI更新
                case UPDATE_DOWNLOAD_PROCESS: {
                    if (mAdapter != null) {
                        Bundle bundle = msg.getData();
                        updateDownloadAllButton();
                        updateDeleteAllButton();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public DownloadDialog downloadDialog = null;

    protected int lastLessonNum = -1;

    protected Button download_all_bt = null;
    protected ImageButton mSettingImageButton = null;
    String userID = null;
    DownloadServiceMonitor mMonitor = null;
    LoaderManager loaderManager = null;
    String classID = null;
    String classShortName = null;
    String classPrompt = "";
    String classKEY = "";
    String classKind = "";
    Cursor lessonCursor = null;
    Cursor unitCursor = null;
    View lessonTitleBar = null;
    Button foot_start_study_bt = null;
    boolean mLaunchFromSubEntry = false;
    boolean continue_learn = false;
    TaskValues taskValues = null;

    PullToRefreshPinnerHeaderListView stickyList = null;

    PunchCardHelper puncher = null;

    boolean firstCall = true;

    private boolean isReloadData = false;
    /**
     * Reloads the list on the lesson update broadcast and watches the per-minute time tick for the
     * change of day.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Restarting loader 0 drops the old result and calls onCreateLoader again, so the list
            // is rebuilt from a new LessonLoader.
            if (action.equals("BROAD_UPDATE_MY_CLASS_LESSON")) {
                isReloadData = true;
                loaderManager.restartLoader(0, null, LessonListPullBaseActivity.this);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) // 系统跨日时通知打卡控件
            {
                // The tick arrives once a minute, so only the tick whose time formats to exactly
                // 00:00 starts a new day; class kind 2 has no punch handling here and is skipped.
                String currentDate = DateUtils.format(new Date(), "HH:mm");
                if (currentDate.equals("00:00")) {
                    if (!classKind.equals("2") && puncher != null) {
                        puncher.onNewDay();

                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The storage folder is created before anything else in onCreate runs.
        initFolder();

        // On SDK 10 and up the thread policy permits all operations, so disk and network work,
        // such as the provider query in jumpLastItem, can run on the main thread without a policy
        // violation.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        Intent intent = getIntent();
        classID = intent.getStringExtra("class_id");
        classShortName = intent.getStringExtra("class_short_name");
        classPrompt = intent.getStringExtra("LESSON_PROMPT");
        classKEY = intent.getStringExtra("class_key");
        classKind = intent.getStringExtra("class_kind");
        continue_learn = intent.getBooleanExtra("ACTIVATION_CONTINUE_LEARN", false);
        // A missing class_kind extra becomes an empty string, so the later equals calls on
        // classKind never meet null.
        classKind = ((classKind == null) ? "" : classKind);
        mLaunchFromSubEntry = (intent.getStringExtra(LAUNCH_LESSONLIST_FROM_SUB_ENTRY) != null) ? true
                : false;

        userID = UserHelper.getUserId(this);

        classKind.equals("2");

        // Empty in this class; stickyList must be non-null by the next lines, which call
        // setAdapter on it.
        updateInterface();

        // The adapter starts with no cursor; onLoadFinished swaps the unit and lesson cursors in.
        mAdapter = new LessonListPullBaseAdapter(this, null, classID, classKind, this);
        stickyList.setAdapter(mAdapter);

        setRefreshModule();

        // 初始化空列表view
        changeEmptyView(0);

        // 获取加载器管理
        loaderManager = getSupportLoaderManager();

        View rl1 = findViewById(R.id.punch_include_rl);
        Button tX = (Button) findViewById(R.id.header_mid_ib_0);
        Button tY = (Button) findViewById(R.id.header_mid_ib_1);
        TextView tp = (TextView) findViewById(R.id.prompt_punch_tv);

        // Class kind 2 sets isVocSound for the punch helper; the same kind also skips the punch
        // button and the new-day call elsewhere in this class.
        boolean isVocSound = classKind.equals("2") ? true : false;
        puncher = new PunchCardHelper(this, rl1, tX, tY, tp, classID,
                "com.quavivik.hjclass.activity.lesson.LessonListPullActivity",
                isVocSound, getResponseHandler());
        addListeners();
        // Registers the download monitor; this does nothing if the application has no download
        // service yet.
        listenerPrompt();

        updateDownloadAllButton();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        mFilter.addAction(Intent.ACTION_TIME_TICK);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, mFilter);
    }

    private void initFolder() {
        // Builds <external storage>/HJApp/hjclass; mkdirs creates any missing parents, and its
        // result is not checked.
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appName = "HJApp";
        String commonPath = sdcard + File.separatorChar + appName;

        String classRootPath = commonPath + "/hjclass";

        File destDir = new File(classRootPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    /**
     * Empty hook, called on resume and after each load of a class whose kind is not 2.
     */
    protected void initFootView() {

    }


    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        unregisterReceiver(mReceiver);

        DownloadService downloadService = MainApplication
                .getDownloadService();
        if (downloadService != null) {
            downloadService.unregisterCallback(mMonitor);
        }

        // Release, then clear, so the null checks in the lifecycle methods and callbacks skip the
        // helper after destruction.
        if (puncher != null)
            puncher.release();

        puncher = null;

        super.onDestroy();
    }

    /**
     * onStart, onResume and onStop pass the lifecycle on to the punch helper when it exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (puncher != null)
            puncher.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (puncher != null)
            puncher.resume();
        initFootView();
        // Reloads the lesson list each time the screen comes back to the front, so progress made
        // elsewhere shows up.
        loaderManager.restartLoader(0, null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (puncher != null)
            puncher.stop();
    }

    @Override
    public void addListeners() {
        super.addListeners();

        // mQuestionAnswerImageButton must already be assigned, since this class never sets it.
        mQuestionAnswerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LessonListPullBaseActivity.this, QuestionAnswerActivity.class);
                intent.putExtra("question_answer_class_id", classID);
                LessonListPullBaseActivity.this.startActivity(intent);
                ActivityAnimator.playEnterAnimation(LessonListPullBaseActivity.this);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The id and args are ignored; every restart builds a new loader and stores it in
        // lessonLoader, which onLoadFinished reads for the unit cursor and counts. classID must be
        // a numeric string, or parseInt throws.
        lessonLoader = new LessonLoader(this, Integer.parseInt(classID), 0, classShortName);

        return lessonLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger.log("LessonPullBaseActivity onLoadFinished ");
        try {
            // Reset before the swap, so the lesson status follows the new cursors.
            mAdapter.getLessonStatusBean().reset();
            lessonCursor = cursor;
            unitCursor = lessonLoader.getUnitCursor();
            // With no units the empty view is shown, and the adapter keeps its previous cursors.
            if (unitCursor.getCount() > 0) {
                mAdapter.swapCursor(unitCursor, lessonCursor, lessonLoader.getUnitLessonBean());
                mAdapter.notifyDataSetChanged();
                if (lessonLoader != null) {
                    lessonLoader.getResultStatus();
                }

                if (!classKind.equals("2")) {
                    // The punch button shows only when DailyResetHandler allows a punch today for
                    // this class.
                    if (DailyResetHandler.isPunchAvailable(this, classID)) {
                        Logger.log("===\u663e\u793a\u6253\u5361\u6309\u94ae");
                        if (puncher != null)
                            puncher.showPunchButton();
                    } else {
                        Logger.log("===\u65e0\u6cd5\u663e\u793a\u6253\u5361\u6309\u94ae");
                        if (puncher != null)
                            puncher.hidePunchButton();
                    }

                    initFootView();
                }

                showPageStatusPromptIcon(0);
            } else {
                showPageStatusPromptIcon(1);
            }

            // The loader's result code is handled with no callback.
            LoaderStatusHandler.handle(this, lessonLoader.getLoaderStatusResultCode(), (ResultCallback) null);
            // Progress text is studied/total: 4 studied out of 20 lessons gives 4/20, which
            // updateInterface then receives.
            classPrompt = lessonLoader.getTotalStudyedLessonNumber() + "/"
                    + lessonLoader.getTotalLessonNumber();

            updateInterface();

            updateDownloadAllButton();
            updateDeleteAllButton();
        } catch (Exception ex) {
            // Failures above are only printed; the finally block still runs, so the list is not
            // left in the refreshing state.
            ex.printStackTrace();
        } finally
        // 处理下拉刷新导致的异常状态
        {
            // Undoes onPullEvent, which showed the refresh state and disabled pulling; after every
            // load, pulling from the top works again.
            stickyList.onRefreshComplete();
            stickyList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            isLoadFinished = true;
            // The saved position is restored only after the first load, so later reloads keep the
            // user's scroll.
            if (firstLoading) {
                jumpLastItem(UserHelper.getUserId(this), classID);
                firstLoading = false;
            }
        }

        // loadingCompletion runs only when the network is available; otherwise a toast is shown
        // and the method returns.
        if (!UserHelper.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
            return;
        } else {
            loadingCompletion();
        }
    }

    /**
     * 数据加载完成且网络可用时调用
     */
    protected void loadingCompletion() {
    }

    boolean isLoadFinished = false;

    /**
     * Reads last_position from the first row for this user and class and scrolls the list to it.
     * No matching row leaves the list as it is, any exception is swallowed, and the cursor is
     * closed in every case.
     */
    private void jumpLastItem(String userId, String classId) {
        ClassPorvider classProvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            cursor = classProvider.query(ClassProviderUris.CONTENT_URI,
                    null,
                    "user_id=? and class_id=? ",
                    new String[] {userId, classId},
                    null);
            if (cursor.getCount() > 0) {
                int position = 0;
                cursor.moveToNext();
                position = cursor.getInt(cursor.getColumnIndex("last_position"));

                stickyList.setSelection(position);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The adapter's cursors are not cleared here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Empty here; it is called in onCreate and after each load, once classPrompt holds the new
     * progress text.
     */
    public void updateInterface() {

    }

    /**
     * Passed to PunchCardHelper in onCreate. Its onSuccess plays the punch feedback and records
     * the punch.
     */
    protected AsyncHttpResponseHandler getResponseHandler() {
        return new BaseJsonHttpResponseHandler<Hashtable>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Hashtable htTable) {

                try {

                    Logger.log("onSuccess=");
                    // A null table comes from an empty body in parseResponse; nothing is recorded
                    // then.
                    if (htTable == null) {
                        return;
                    }
                    Hashtable cw = (Hashtable) htTable.get("content");

                    String cardGetScore = cw.get("score") == null ? "" : (String) cw.get("score");
                    String cardGetScoreCount = "";
                    // A missing score becomes an empty string. An empty or 0.0 score gives no
                    // sound, animation or prompt, and the count text stays empty. A score of 5
                    // plays the sound and shows +5.
                    if ("".equals(cardGetScore) || "0.0".equals(cardGetScore)) {
                    } else {

                        try {
                            MediaPlayer player = MediaPlayer.create(LessonListPullBaseActivity.this, R.raw.timecard);
                            // Any error while creating or playing the sound is printed, and the
                            // rest of onSuccess still runs.
                            PunchCardHelper.releaseWhenDone(player);
                            player.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (puncher != null)
                            puncher.showAnimation();
                        cardGetScoreCount = "+" + cardGetScore;
                        if (puncher != null)
                            puncher.showPrompt(cardGetScoreCount);

                    }

                    // The punch is recorded and today's count updated whatever the score. Any
                    // exception in onSuccess, for example a response without a content table, is
                    // ignored.
                    DailyResetHandler.recordPunch(LessonListPullBaseActivity.this, classID);

                    int cardCountToday = DailyResetHandler.getPunchCount(LessonListPullBaseActivity.this);
                    if (puncher != null)
                        puncher.updateCardCount(cardCountToday, cardGetScoreCount);

                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Hashtable hjData) {
                Logger.log("onFailure=" + statusCode);
            }

            @Override
            protected Hashtable parseResponse(String rawJsonData, boolean isFailure) {
                // Null or empty bodies parse to null, which onSuccess treats as nothing to do.
                if (rawJsonData == null || rawJsonData.equals("")) {
                    return null;
                }

                return CommonParser.parseContent(rawJsonData);
            }

        };
    }

    /**
     * Status 0 hides all three views; 1 shows only the empty view, 2 only the prompt view and 3
     * only the running view. Any other value changes nothing. Each view may be absent from the
     * layout, so each one is null-checked.
     */
    private void showPageStatusPromptIcon(int status) {
        View prompt_ll = findViewById(R.id.running_prompt_ll);
        View empty_ll = findViewById(R.id.running_empty_ll);
        View running_ll = findViewById(R.id.runing_running_ll);

        switch (status) {

            case 0: {
                if (prompt_ll != null) {
                    prompt_ll.setVisibility(View.GONE);
                }
                if (empty_ll != null) {
                    empty_ll.setVisibility(View.GONE);
                }

                if (running_ll != null) {
                    running_ll.setVisibility(View.GONE);
                }
            }
            break;
            case 1:
                if (prompt_ll != null) {
                    prompt_ll.setVisibility(View.GONE);
                }

                if (empty_ll != null) {
                    empty_ll.setVisibility(View.VISIBLE);

                }

                if (running_ll != null) {
                    running_ll.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (prompt_ll != null) {
                    prompt_ll.setVisibility(View.VISIBLE);
                }

                if (empty_ll != null) {
                    empty_ll.setVisibility(View.GONE);
                }

                if (running_ll != null) {
                    running_ll.setVisibility(View.GONE);
                }

                break;
            case 3:
                if (prompt_ll != null) {
                    prompt_ll.setVisibility(View.GONE);
                }

                if (empty_ll != null) {
                    empty_ll.setVisibility(View.GONE);
                }

                if (running_ll != null) {
                    running_ll.setVisibility(View.VISIBLE);
                }

        }
    }

    @Override
    public void finish() {
        // The monitor is unregistered here as well as in onDestroy, so download callbacks stop as
        // soon as the screen starts finishing.
        DownloadService downloadService = MainApplication
                .getDownloadService();
        if (downloadService != null) {
            downloadService.unregisterCallback(mMonitor);
        }
        super.finish();
    }

    /**
     * 重新注册下载进度监听
     */
    public void listenerPrompt() {
        // The old monitor is unregistered before a new one is registered, so repeated calls leave
        // a single monitor. Without a service, mMonitor keeps its previous value.
        DownloadService downloadService = MainApplication
                .getDownloadService();
        if (downloadService != null) {
            downloadService.unregisterCallback(mMonitor);
            mMonitor = new DownloadServiceMonitor();
            downloadService.registerCallback(mMonitor);
        }
    }

    /**
     * Receives DownloadService events; only onProgress acts, and the other callbacks are empty.
     */
    class DownloadServiceMonitor implements DownloadCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEnqueue(TaskEvent event) {
        }

        @Override
        public void onInProgress(TaskEvent event) {
        }

        @Override
        public void onComplete(TaskEvent event) {
        }

        @Override
        public void onProgress(TaskEvent event) {
            // The class id is derived from the task uid, and events for other classes are ignored.
            String classID =
                    DownloadHelper.getClassIdFromTaskId(event.uid);
            if (!classID.equals(LessonListPullBaseActivity.this.classID)) {
                return;
            }

            // Status 200 resets the lesson status before the UI update is posted.
            if (event.status == 200) {
                mAdapter.getLessonStatusBean().reset();
            }

            Bundle bd = new Bundle();
            bd.putString(DOWNLOAD_UID, event.uid);
            // Posted to downloadHandler, so the buttons and the list update on the handler's
            // thread rather than the caller's.
            Message m = new Message();
            m.what = UPDATE_DOWNLOAD_PROCESS;
            m.setData(bd);
            downloadHandler.sendMessage(m);
        }

    }

    /**
     * Pulls from the end are ignored. Releasing a pull from the top marks the list cache as
     * refreshed for this class, reloads loader 0, shows the refreshing state and disables pulling
     * until onLoadFinished turns it back on.
     */
    public void onPullEvent(PullToRefreshBase pullToRefreshBase, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
        if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
            return;
        }
        if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
            CacheTimeStore.markRefreshed(this,
                    "class_lesson_list",
                    1, classID);
            loaderManager.restartLoader(0, null, LessonListPullBaseActivity.this);
            stickyList.setRefreshing();
            stickyList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 根据可删除数量更新删除全部按钮
     */
    public void updateDeleteAllButton() {
        // Enabled only when at least one lesson can be deleted.
        if (getDeleteAllStatus() == 0) {
            mDeleteImageButton.setEnabled(false);
        } else {
            mDeleteImageButton.setEnabled(true);
        }
    }

    // 1: 有可删除的内容, 0: 没有
    public int getDeleteAllStatus() {
        // A missing status bean counts as nothing to delete.
        if (mAdapter.getLessonStatusBean() == null) {
            return 0;
        }
        boolean flag = mAdapter.getLessonStatusBean().getDeletableCount() > 0;
        return flag ? 1 : 0;
    }

    /**
     * 更新全部下载按钮
     */
    public void updateDownloadAllButton() {

    }

    // 2: 全部已下载或无状态, 1: 下载中, 0: 有未下载的内容
    public int getDownloadAllStatus() {
        // The checks run in order: all downloaded wins over downloading, which wins over not
        // downloaded. For example, 2 downloading and 3 not downloaded gives 1. No bean, or no
        // count above zero, gives 2.
        if (mAdapter.getLessonStatusBean() == null) {
            return 2;
        }
        boolean isAllDownloaded = mAdapter.getLessonStatusBean().isAllDownloaded();
        if (isAllDownloaded) {
            return 2;
        }
        boolean isDownloading = mAdapter.getLessonStatusBean().getDownloadingCount() > 0;
        if (isDownloading) {
            return 1;
        }
        boolean notDownloaded = mAdapter.getLessonStatusBean().getNotDownloadedCount() > 0;
        if (notDownloaded) {
            return 0;
        }
        return 2;
    }

    /**
     * Declared by a supertype and left to subclasses; only their implementations use the
     * parameters.
     */
    @Override
    public abstract void handleLessonIconClick(int SEL_LESSON_NOMBER, int LESSON_COMPLETE);
}
