/*
 * Shows the lessons of one class, grouped by unit in an expandable list with a pinned unit header,
 * and lets the user play, download, pause, resume or delete them and record a daily punch for the
 * class. onCreate reads the class id from the intent, loads the class detail, builds the views and
 * punch helper, registers a download-service callback and starts a loader. onLoadFinished then
 * fills the adapter, expands every group, shows the punch state and sets the start or continue
 * label. Tapping a lesson runs checkLessonStatus and then StorageUtils.requestLessonCheck in
 * checkTunk, whose callback plays the lesson, offers or starts a download, or shows an error
 * dialog. An edit mode, toggled by the all-download button, lets rows be checked for a batch
 * download that runs on a background thread.
 */
package com.quavivik.hjclass.activity.lesson;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.LessonModel;
import com.quavivik.hjclass.adapter.model.LessonSourceModel;
import com.quavivik.hjclass.adapter.model.UnitModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.LessonListLoader;
import com.quavivik.hjclass.utils.CommonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import common.ActivityStatsTracker;
import common.CacheTimeStore;
import common.ClassInfoUtils;
import common.ClassLessonLoader;
import common.ClassProviderUris;
import common.ClassStudyInfo;
import common.ColumnHelper;
import common.CustomDialog;
import common.DailyResetHandler;
import common.DateUtils;
import common.DownloadCallback;
import common.DownloadController;
import common.DownloadHelper;
import common.DownloadRecord;
import common.DownloadService;
import common.DownloadStatusManager;
import common.ErrorDialogUtils;
import common.GenerateOrderDialog;
import common.LessonDeleteTask;
import common.LessonListAdapter;
import common.LoaderStatusHandler;
import common.Logger;
import common.NetworkUtils;
import common.OperationDialog;
import common.PunchCardHelper;
import common.StorageUtils;
import common.ToastUtils;
import common.UserHelper;

import org.apache.http.Header;

/**
 * Acts as its own loader callback, group-click handler, pinned-header provider and sticky-layout
 * touch listener, so the list, the sticky layout and the loader all call back into this one
 * object. Subclasses can hook in through loadingCompletion and getResponseHandler.
 */
public class BaseLessonListActivity extends BaseSherlockFragmentActivity implements
        LoaderManager.LoaderCallbacks<LessonSourceModel>, ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener, StickyLayout.OnGiveUpTouchEventListener {
    /**
     * The activity itself, set first in setupData so that every later step, including adapter and
     * dialog creation, has it.
     */
    private Context context;
    private StickyLayout stickyLayout;
    private LoaderManager loaderManager = null;
    private View empty_view;
    /**
     * Parsed from the "class_id" string extra in onCreate; a value of 0 makes onCreate finish the
     * activity, and every query, task id and file path below uses it as a string via classId + "".
     */
    private int classId;
    private PinnedHeaderExpandableListView listView;
    private LessonListAdapter adapter;
    private LinearLayout lin_learning;
    public ImageButton all_download;
    private Button bt_download;
    public ImageButton delete;
    /**
     * Created lazily by showWaitDailog and reused for each checkTunk call; hideWaitDailog
     * dismisses it from the check callback.
     */
    private GenerateOrderDialog tunkLoadingDialog;
    /**
     * Progress dialog for deletions; downloadHandler updates its progress and dismisses it, and
     * each delete request replaces it with a new one.
     */
    private OperationDialog mOpDialog = null;
    private TextView tx_learning;
    private LessonListLoader mLessonListLoader;
    /**
     * Registered with the download service in registrDownloadListeners and unregistered in
     * onDestroy; stays null when MainApplication had no download service during onCreate.
     */
    private DownloadMonitor mMonitor = null;
    private DownloadService iDownloadService;
    /**
     * Starts at -1 and is set from the study-info row's last_study_num in initStartStudy;
     * continueLearn uses it as the lesson_num to look up.
     */
    private int lastLessonNum = -1;
    /**
     * Loaded once in onCreate; a class_kind of 2 turns the punch features off in the receiver, in
     * initPuncher and in showPuncher.
     */
    private ClassModel.ClassDetail myClassDetail;
    private View unitHeader;
    
    /**
     * Null until initPuncher runs and null again after onDestroy; every use below checks it for
     * null first, so punch calls are skipped when onCreate ended early.
     */
    private PunchCardHelper puncher = null;
    //是否是激活之后直接跳转进来的
    boolean continue_learn = false;
    
    /**
     * Registered in initPuncher for the two actions checked below; one reloads the list, the other
     * drives the midnight punch reset.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("BROAD_UPDATE_MY_CLASS_LESSON")) {
                // Restarts the loader through refreshData, so the list is rebuilt from a fresh
                // load.
                refreshData();
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                
                // ACTION_TIME_TICK arrives once a minute, so the reset runs only on the tick whose
                // formatted time reads "00:00", and only for classes whose class_kind is not 2.
                if (DateUtils.formatTime(new Date()).equals("00:00")) {
                    if (myClassDetail.class_kind != 2) {
                        if (puncher != null) {
                            puncher.resetDaily();
                        }
                    }
                }
            }

        }

    };

    /**
     * The order matters: setupData provides context and the loader manager, the class detail must
     * exist before setupView because initPuncher reads class_kind, and the loader starts last
     * because onLoadFinished needs the adapter. The class_id extra must hold a decimal string,
     * since Integer.parseInt throws on anything else.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupData();
        setContentView(R.layout.activity_lesson_list_new);
        classId = Integer.parseInt(getIntent().getExtras().getString("class_id"));
        continue_learn = getIntent().getBooleanExtra("ACTIVATION_CONTINUE_LEARN", false);
        if (classId == 0) {
            ToastUtils.show(R.string.intro_play_param_error);
            // finish() followed by return leaves the views, the receiver, the puncher and the
            // download callback unset, and onDestroy handles that case.
            finish();
            return;
        }
        // A null detail, for example an unknown class for this user, ends the activity the same
        // way an id of 0 does.
        myClassDetail = loadClassInfo(classId);
        if (myClassDetail == null) {
            ToastUtils.show(R.string.intro_play_param_error);
            finish();
            return;
        }
        setupView();
        registrDownloadListeners();
        loaderManager.initLoader(0, null, this);
    }

    /**
     * Looks the class up by the id from getUserId_2 and the class id; a null result makes onCreate
     * show the parameter-error toast and finish.
     */
    private ClassModel.ClassDetail loadClassInfo(int classId) {
        return ClassLessonLoader.loadClassDetail(getUserId_2(), classId);
    }

    private void setupData() {
        context = this;
        loaderManager = this.getSupportLoaderManager();
    }

    /**
     * Looks up the views, wires every listener to fields of this activity, and gives the adapter
     * myHandler so that row icons can report their group and child positions back here.
     * stickyLayout.reset() is called before any data is loaded and again on every load.
     */
    private void setupView() {
        addListeners();
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.reset();
        empty_view = findViewById(R.id.empty_view);
        lin_learning = (LinearLayout) findViewById(R.id.lin_learning);
        tx_learning = (TextView) findViewById(R.id.tx_learning);
        bt_download = (Button) findViewById(R.id.bt_download);
        all_download = (ImageButton) findViewById(R.id.all_download);
        delete = (ImageButton) findViewById(R.id.delete);
        // The adapter is created with the class id as a string and with myHandler, which turns
        // icon taps into minIcoOnClick calls.
        adapter = new LessonListAdapter(context, "" + classId, myHandler);
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnHeaderUpdateListener(this);
        listView.setOnChildClickListener(listViewOnChildClickListener);
        listView.setOnGroupClickListener(this);
        listView.setOnItemLongClickListener(myOnItemLongClickListener);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        all_download.setOnClickListener(myOnClickListener);
        delete.setOnClickListener(myOnClickListener);
        bt_download.setOnClickListener(myOnClickListener);
        lin_learning.setOnClickListener(myOnClickListener);
        
        // initPuncher registers the broadcast receiver and builds the punch helper, so onDestroy
        // can only unregister the receiver after this point has been reached.
        initPuncher();
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                // Rows are redrawn only when scrolling settles; the fling and touch-scroll states
                // deliberately do nothing.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    adapter.notifyDataSetChanged();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
    }

    /**
     * Registers the receiver for the lesson-update broadcast and the minute tick, then builds the
     * PunchCardHelper from the punch card views. The helper is told whether punching applies and
     * gets the response handler used for the punch request.
     */
    private void initPuncher() {
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_UPDATE_MY_CLASS_LESSON");
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, filter);

        // 打卡卡片
        View punchRl = findViewById(R.id.punch_include_rl);
        Button punch_tips_btn = (Button) findViewById(R.id.header_mid_ib_0);
        Button punch_btn = (Button) findViewById(R.id.header_mid_ib_1);
        TextView punch_tips_tv = (TextView) findViewById(R.id.prompt_punch_tv);

        // Punching is needed for every class kind except 2.
        boolean needPunch = myClassDetail.class_kind != 2 ? true : false;
        // getResponseHandler is called here, so a subclass overriding it changes how the punch
        // result is handled.
        puncher = new PunchCardHelper(this, punchRl, punch_tips_btn, punch_btn, punch_tips_tv,
                classId + "", "com.quavivik.hjclass.activity.lesson.BaseLessonListActivity", needPunch, getResponseHandler());
    }
    
    /**
     * onStart, onResume and onStop forward to the punch helper only when it exists, because a
     * punch helper is never built when onCreate finishes early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(puncher!=null){
            puncher.resume();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(puncher!=null){
            puncher.stop();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if(puncher!=null){
            puncher.start();
        }
    }
    
    /**
     * Tears down in the reverse order of setup: the receiver, then the punch helper, then the
     * download callback, and only then super.onDestroy.
     */
    @Override
    protected void onDestroy() {

        // puncher is set right after the receiver is registered in initPuncher, so a null puncher
        // means onCreate finished early and the receiver was never registered.
        if (mReceiver != null && puncher != null) {
            unregisterReceiver(mReceiver);
        }
        
        if(puncher!=null){
            puncher.release();
        }
        // Cleared so any HTTP or broadcast callback that arrives after destruction finds no helper
        // and skips the punch UI.
        puncher = null;
        
        // The service is fetched again from MainApplication rather than from the field, and the
        // local name shadows the iDownloadService field.
        DownloadService iDownloadService = MainApplication.getDownloadService();
        if (iDownloadService != null) {
            iDownloadService.unregisterCallback(mMonitor);
        }
        super.onDestroy();
    }
    
    /**
     * Builds the JSON handler for the punch request: parseResponse turns the raw body into a
     * Hashtable via parseHashtable, success goes to handleSuccess and failure only logs the status
     * code. Subclasses may override it to change this handling.
     */
    protected AsyncHttpResponseHandler getResponseHandler(){
        return new BaseJsonHttpResponseHandler<Hashtable>() {
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Hashtable response) {
                handleFailure(statusCode, headers, throwable, errorResponse, (Hashtable)response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, Hashtable response) {
                handleSuccess(statusCode, headers, rawJsonResponse, (Hashtable)response);
            }

            @Override
            protected Hashtable parseResponse(String rawJsonData, boolean isFailure) {
                return parseHashtable(rawJsonData, isFailure);
            }
            
            // Plays the sound and the punch and score animations only for a score other than "" or
            // "0.0"; for example a score of "2" shows "+2", while "0.0" shows no animation and
            // passes an empty score string. In both cases the day is then marked punched and the
            // punch count is shown.
            public void handleSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, Hashtable response) {
                
                try {
                    Logger.log("onSuccess=");
                    if(response==null){
                        // A null response, which parseHashtable returns for an empty body, leaves
                        // the punch state unchanged.
                        return;
                    }
                    
                    // A missing content or a non-String score throws. The catch below swallows it,
                    // so the day is not marked punched. A missing score counts as empty.
                    Hashtable content = (Hashtable) response.get("content");
                    String score = content.get("score") == null ? "" : (String) content.get("score");
                    
                    String scoreStr = "";
                    if(!"".equals(score) && !"0.0".equals(score)){
                        //音效播放
                        try {
                            // Any exception from creating or starting the sound is caught here, so
                            // the animations and the punch marking still run.
                            MediaPlayer mp = MediaPlayer.create(context, R.raw.timecard);
                            PunchCardHelper.releaseWhenDone(mp);
                            mp.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        //打卡动画
                        if(puncher!=null){
                            puncher.showPunching();
                        }
                        
                        //分值动画
                        scoreStr = "+"+score;
                        if(puncher!=null){
                            puncher.showScore(scoreStr);
                        }
                    }
                    
                    // Runs for zero scores too, so the day counts as punched whenever the content
                    // map is present.
                    DailyResetHandler.markPunched(context, classId + "");
                    int punchCount = DailyResetHandler.getPunchCount(context);
                    if(puncher!=null){
                        puncher.showPunchCount(punchCount, scoreStr);
                    }
                } catch (Exception e) {
                    
                }
            }
            
            public void handleFailure(int statusCode, Header[] headers,
                    Throwable throwable, String errorResponse, Hashtable response) {
                Logger.log("onFailure="+statusCode);
            }
            
            // A null or empty body yields null instead of being passed to
            // CommonParser.parseContent.
            protected Hashtable parseHashtable(String rawJsonData, boolean isFailure) {
                if (rawJsonData != null && !rawJsonData.equals("")) {
                    Hashtable htTmp = CommonParser.parseContent(rawJsonData);
                    return htTmp;
                } else {
                    return null;
                }
            }
        };
    }
    
    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false; for
     * example a draft lesson on a device without an SD card shows only the SD-card message. Only
     * lessons with lesson_type 1 pass, and null is_draft or is_leave values count as false.
     */
    private boolean checkLessonStatus(LessonModel lesson) {
        if (!StorageUtils.isSdcardAvailable()) {
            ToastUtils.show(R.string.prompt_sdcard_not_exist);
            return false;
        } else if ("true".equalsIgnoreCase(lesson.is_draft)) {
            ToastUtils.show(R.string.prompt_class_not_deployed);
            return false;
        } else if ("true".equalsIgnoreCase(lesson.is_leave)) {
            ToastUtils.show(R.string.prompt_class_leave);
            return false;
        } else if (lesson.lesson_type != 1) {
            ToastUtils.show(R.string.prompt_class_cannot_download);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shorthand for a check that asks before downloading when the lesson is not yet downloaded.
     */
    private void checkTunk(int lessonId, int playerType) {
        checkTunk(lessonId, playerType, true);
    }
    
    /**
     * Shows the wait dialog, then asks StorageUtils.requestLessonCheck for the current user; the
     * callback always hides the dialog first. A result code of 0 looks up the local download
     * status: 200 plays the lesson, -1 asks or downloads depending on showDownloadDialog, and any
     * other status does nothing. A nonzero result code is shown as an error.
     */
    private void checkTunk(final int lessonId, final int playerType,final boolean showDownloadDialog) {
        showWaitDailog();
        StorageUtils.requestLessonCheck(this, lessonId, UserHelper.getUserId(MainApplication.getContext()), UserHelper.getUserName(MainApplication.getContext()), new StorageUtils.LessonCheckCallback() {
            @Override
            public void onResult(int resultCode, String cacheUrl, int responseCode) {
                hideWaitDailog();
                if (resultCode == 0) {
                    int downloadStatus = DownloadStatusManager.getDownloadStatus(context, classId + "",
                            lessonId + "");
                    if (200 == downloadStatus) {
                        // playVideo checks lock state, lesson status and the local file again
                        // before starting the player.
                        playVideo(lessonId);
                    } else if (downloadStatus == -1) {
                        // 未下载时弹框确认或直接下载
                        if(showDownloadDialog){
                            showDownLoadDialog(lessonId);
                        }else{
                            download(lessonId);
                        }
                        
                    }
                } else {
                    // The check's result code, not the responseCode argument of the callback, is
                    // passed on to the error dialog.
                    showTrunkError(resultCode);
                }
            }
        }, playerType);
    }

    /**
     * On a mobile network the prompt and button text warn about mobile data, otherwise the plain
     * download prompt is used; both confirm paths call download and cancel does nothing.
     */
    private void showDownLoadDialog(final int lessonId) {
        if (NetworkUtils.isMobileNetwork(MainApplication.getContext())) {
            DownloadStatusManager.showDownloadConfirm(this, getString(R.string.prompt_class_download_3g),
                    getString(R.string.btn_goon_downloading),
                    new DownloadStatusManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            download(lessonId);
                        }

                        @Override
                        public void onCancel() {
                            // pass
                        }
                    });
        } else {
            DownloadStatusManager.showDownloadConfirm(this, getString(R.string.prompt_class_download),
                    getString(R.string.btn_download),
                    new DownloadStatusManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            download(lessonId);
                        }

                        @Override
                        public void onCancel() {
                            // pass
                        }
                    });
        }
    }

    /**
     * Reads the lesson's URL, name and version for the current user and hands them to
     * downloadVideo, which records the download and queues or registers the task.
     */
    private void download(final int lessonId) {
        String videoUrl = ClassLessonLoader.getLessonUrl(lessonId, getUserId_2());
        String videoName = ClassLessonLoader.getLessonName(lessonId, getUserId_2());
        int lessonVersion = ClassLessonLoader.getLessonVersion(lessonId, getUserId_2());
        downloadVideo(videoName, videoUrl, lessonVersion, lessonId + "");
    }

    /**
     * Skips the dialog once the activity is finishing, and posts it with runOnUiThread so it can
     * be called from whatever thread the check callback runs on.
     */
    private void showTrunkError(final int responseCode) {

        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogUtils.showError(BaseLessonListActivity.this, responseCode);
            }
        });
    }

    /**
     * Public and checks its own context, so it returns quietly when the passed activity is null or
     * finishing. The dialog cannot be cancelled, so only the two buttons close it, and the delete
     * button always uses this activity's classId.
     */
    public void showDeleteLessonAlertDialog(Activity mContext, String lesson_name, final int lesson_id) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.class_lesson_delete_lesson));
        dialog.setMessage(lesson_name);
        dialog.setMessageSize(12);
        dialog.setLeftButton(mContext.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(mContext.getString(R.string.btn_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteALesson(lesson_id, classId);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * In edit mode a tap only flips the row's check state, and only for rows the adapter reports
     * through isLessonChecked; the new state is the opposite of the row's checkbox. Outside edit
     * mode the lesson is validated and then goes through checkTunk with player type 0. Returns
     * false in both cases.
     */
    ExpandableListView.OnChildClickListener listViewOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                int childPosition, long id) {
            if (adapter.isEditMode()) {
                if (adapter.isLessonChecked(groupPosition, childPosition)) {
                    CheckBox ck_download = (CheckBox) v.findViewById(R.id.ck_download);
                    updateCheckStatus(groupPosition, childPosition, !ck_download.isChecked());
                }
            } else {
                 
                LessonModel lesson = adapter.getLessonData().lessonSource.get(groupPosition).get(
                        childPosition);

                if (checkLessonStatus(lesson)) {
                    checkTunk(lesson.lesson_id, 0);
                }
            }

            return false;
        }

    };

    /**
     * Maps the lesson id to the class id in a SparseIntArray, hands it to a LessonDeleteTask that
     * reports to downloadHandler, and shows a non-cancellable deleting dialog. downloadHandler
     * dismisses that dialog when it receives a message with what 0.
     */
    private void deleteALesson(int lessonId, int classId) {
        SparseIntArray deleteLessonItem = new SparseIntArray();
        deleteLessonItem.append(lessonId, classId);
        LessonDeleteTask deleteTask = new LessonDeleteTask(this);
        deleteTask.setHandler(downloadHandler);
        deleteTask.setLessonIds(deleteLessonItem);
        mOpDialog = OperationDialog.create(this);
        mOpDialog.setCancelable(false);
        mOpDialog.setCanceledOnTouchOutside(false);
        mOpDialog.setTitle(R.string.prompt_deleting);
        mOpDialog.show();
    }

    /**
     * Long press offers deletion of one lesson. The row's item_text view carries an int array tag
     * of {group, child}; rows without that view return false. Lessons whose dao status is -4 or -6
     * are refused with false, and any other lesson opens the delete dialog and consumes the press.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            
            View tv = view.findViewById(R.id.item_text);
            if(tv==null){
                return false;
            }
            
            int groupPosition = -1;
            int childPosition = -1;
            
            int[] tag = (int[]) tv.getTag();
            if(tag.length==2){
                groupPosition = tag[0];
                childPosition = tag[1];
            }
            
            // The lesson name is toasted before the status check, so it appears even when deletion
            // is refused.
            ToastUtils.show(adapter.getLessonData().lessonSource.get(groupPosition)
                    .get(childPosition).lesson_name);

            final LessonModel lesson = adapter.getLessonData().lessonSource.get(groupPosition).get(
                    childPosition);

            final String lesson_name = lesson.lesson_name;
            final int lesson_id = lesson.lesson_id;
            String is_draft = lesson.is_draft;

            int renewStatusCode = adapter.getDao().getStatus(lesson);

            if (renewStatusCode == -4 || renewStatusCode == -6) {
                return false;
            }
            showDeleteLessonAlertDialog(BaseLessonListActivity.this, lesson_name, lesson_id);
            return true;
        }
    };

    /**
     * Receives deletion results: what 0 means done, so it toasts, dismisses the dialog and redraws
     * the list. What 1 carries progress, with arg1 as the current count and arg2 as the total; for
     * example arg1 3 and arg2 10 set a maximum of 10 and show "3/10". Other values are ignored.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                ToastUtils.show(R.string.prompt_deleted);
                if (mOpDialog != null && mOpDialog.isShowing()) {
                    mOpDialog.dismiss();
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:// 进度
                int currentSize = msg.arg1;
                int totalSize = msg.arg2;
                if (mOpDialog != null && mOpDialog.isShowing()) {
                    mOpDialog.setMax(totalSize);
                    mOpDialog.setProgress(currentSize);
                    mOpDialog.setProgressText(currentSize + "/" + totalSize);
                }
                break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Dispatches on view id. The learning button's action depends on its current label: when it
     * reads the continue_to_learn string, continueLearn runs, otherwise beganToLearn runs, so the
     * label set by initStartStudy decides the path.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.delete:
                deleteAll();
                break;
            case R.id.all_download:
                setAllCheckStatus();
                break;
            case R.id.lin_learning:
                if (getString(R.string.continue_to_learn).equals(
                        tx_learning.getText().toString())) {
                    continueLearn();
                } else {
                    beganToLearn();
                }
                break;
            case R.id.bt_download:
                downloadAll();
                break;
            }
        }
    };

    /**
     * Walks every group on a new thread and starts each checked lesson through startDownload,
     * sleeping 100 ms before each one, so three checked lessons add about 300 ms. Afterwards, on
     * the UI thread, the checks are refreshed and setAllCheckStatus is called; bt_download is only
     * visible in edit mode, so this leaves edit mode. An exception ends the loop silently and
     * skips that UI step.
     */
    private void downloadAll() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>> lessonSource = adapter.getLessonData().lessonSource;
                    for (int i = 0; i < lessonSource.size(); i++) {
                        CopyOnWriteArrayList<LessonModel> childGroup = lessonSource.get(i);
                        for (int j = 0; j < childGroup.size(); j++) {
                            if (childGroup.get(j).isCheck) {
                                Thread.sleep(100);
                                startDownload(childGroup.get(j).lesson_id);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshCheckedState();
                            setAllCheckStatus();
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Asks for confirmation before clearing the class's downloads and reports open, cancel and
     * confirm to ActivityStatsTracker. On confirm it reads every lesson row of the class joined
     * with its download row, collects the lessons whose dao status is -1 into a lesson-to-class
     * map, and hands them to a LessonDeleteTask with the progress dialog shown.
     */
    private void deleteAll() {
        ActivityStatsTracker.trackDeleteAllOpen(context);
        try {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(getString(R.string.class_clear_all_download));
            dialog.setMessageSize(16);
            dialog.setLeftButton(getString(R.string.class_clear_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityStatsTracker.trackDeleteAllCancel(context);
                }
            });
            dialog.setRightButton(getString(R.string.class_clear_all), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityStatsTracker.trackDeleteAllConfirm(context);
                    Cursor cursor = null;
                    try {
                        SparseIntArray deleteLessonItem = new SparseIntArray();
                        // classId is an int, so it is concatenated straight into the SQL; rows
                        // come back in _id order.
                        String sql = "select a.*, b.prompted from tlesson_info a left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id="
                                + classId + " order by _id asc";
                        ClassPorvider classProvider = new ClassPorvider();
                        cursor = classProvider.rawQuery(sql, null);
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            // This local classId shadows the field but is read from the row, and
                            // the where clause keeps it equal to the field.
                            int classId = cursor.getInt(cursor.getColumnIndex("class_id"));
                            int lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
                            String taskId = DownloadHelper.getTaskId(classId + "", lessonId
                                    + "");
                            String userId = getUserId_2();
                            // getStatus evaluates the cursor's current row, which is why
                            // moveToPosition must come first.
                            if (adapter.getDao().getStatus(cursor, userId) == -1) {
                                deleteLessonItem.append(lessonId, classId);
                            }
                        }

                        LessonDeleteTask deleteTask = new LessonDeleteTask(context);
                        deleteTask.setHandler(downloadHandler);
                        deleteTask.setLessonIds(deleteLessonItem);
                        mOpDialog = OperationDialog.create(context);
                        mOpDialog.setCancelable(false);
                        mOpDialog.setCanceledOnTouchOutside(false);
                        mOpDialog.setTitle(R.string.prompt_deleting);
                        mOpDialog.show();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    } finally {
                        // The cursor is closed whether the query, the loop or the task setup
                        // fails.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }
            });
            // Not cancellable, so the dialog closes only through its two buttons; any exception
            // while building it is swallowed and nothing is shown.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 继续学习
     */
    private void continueLearn() {
        // Finds the lesson whose lesson_num equals lastLessonNum for this user and class. A left
        // lesson shows a toast; status code -4 goes through checkTunk; 0, -2, 101 and -9 show the
        // downloading toast; any other code is handed to DownloadController.handleDownload.
        ClassPorvider classPorvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            String userId = UserHelper.getUserId(context);
            String selection = "user_id=? and class_id=? and lesson_num=?";
            String[] selectionArgs = { userId, classId + "", lastLessonNum + "" };
            cursor = classPorvider.query(ClassProviderUris.LESSON_INFO_URI, null, selection,
                    selectionArgs, null);
            // No matching row returns silently; the finally block still closes the cursor on this
            // and every other early return.
            if (!cursor.moveToFirst()) {
                return;
            }
            int lesson_id = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            String is_leave = cursor.getString(cursor.getColumnIndex("is_leave"));
            if("true".equalsIgnoreCase(is_leave)){
                ToastUtils.show(R.string.prompt_class_leave);
                return ;
            }
            int downloadStatus =  DownloadStatusManager.getDownloadStatus(context, classId + "", lesson_id + "");
            
            int statusCode = DownloadController.getStatusCode(downloadStatus);
            if (statusCode == -4) {
                checkTunk(lesson_id, 0);
            } else if (statusCode == 0 || statusCode == -2 || statusCode == 101
                    || statusCode == -9) {
                ToastUtils.show(R.string.prompt_downloading1);
                return;
            } else {
                DownloadController downloadController = new DownloadController();
                downloadController.handleDownload(this, classId + "", lesson_id + "");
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
     * Gatekeeper used by every playback path: a missing lesson, a locked lesson (is_lock "true"),
     * a failed checkLessonStatus or a lesson whose file DownloadHelper does not report as
     * downloaded returns false, and every failure except the missing lesson shows a toast.
     */
    private boolean isCheckLessonPlay(int lessonId) {
        LessonModel lesson = ClassLessonLoader.getLessonModel(getUserId_2(), lessonId);
        if (lesson == null) {
            return false;
        }
        if(lesson.is_lock.equalsIgnoreCase("true")){
            ToastUtils.show("课程未解锁");
            return false;
        }
        if (!checkLessonStatus(lesson)) {
            return false;
        }
        // 判断是否下载完毕
        if (!DownloadHelper.isDownloaded(classId + "", lessonId + "")) {
            ToastUtils.show("课件已损坏，请从新下载!");
            return false;
        }
        return true;
    }

    /**
     * Starts the class from its first lesson, the row with the lowest _id. Once isCheckLessonPlay
     * passes, status codes 0, -2, 101 and -9 show the downloading toast, -1 plays directly and any
     * other code goes through checkTunk. A class with no lessons makes getInt fail on the empty
     * cursor and the catch leaves the screen unchanged.
     */
    private void beganToLearn() {
        ActivityStatsTracker.trackStartLearn(this, true);
        String sql = "select a.*, b.prompted from tlesson_info a left join tdownload b on (a.user_id=b.user_id and a.lesson_id=b.lesson_id) where a.class_id="
                + classId + " order by _id asc";
        Cursor cursor = null;
        try {
            ClassPorvider classProvider = new ClassPorvider();
            cursor = classProvider.rawQuery(sql, null);
            cursor.moveToFirst();
            int lesson_id = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            
            if (isCheckLessonPlay(lesson_id)) {
                int statusCode = DownloadController.getStatusCode(DownloadStatusManager
                        .getDownloadStatus(context, classId + "", lesson_id + ""));
                if (statusCode == 0 || statusCode == -2 || statusCode == 101
                        || statusCode == -9) {
                    ToastUtils.show(R.string.prompt_downloading1);
                    return;
                } else if (statusCode == -1) {
                    playVideo(lesson_id);
                } else {
                    checkTunk(lesson_id, 0);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Loads the lesson model for the current user and defers to the model-based overload.
     */
    private void playVideo(int lessonId) {
        LessonModel lessonModel = ClassLessonLoader.getLessonModel(getUserId_2(), lessonId);
        playVideo(lessonModel);
    }

    /**
     * Reads the last play position, the stored study flag and the progress limit for the lesson,
     * then starts the player with them. When the lesson's is_study disagrees with the stored flag,
     * the lesson wins; for example is_study "true" with a stored 0 saves 1 together with the
     * current position before the intent is built.
     */
    private void playVideo(LessonModel varLesson){
        if (!isCheckLessonPlay(varLesson.lesson_id)) {
            return;
        }
        String user_id = UserHelper.getUserId(context);
        String title = varLesson.lesson_name;
        String user_name = UserHelper.getUserName(context);
        int play_time = varLesson.lesson_play_time;
        int progress = ClassLessonLoader.getLastPosition(varLesson.id, user_id);// 播放到的时间
        int study_flag = ClassLessonLoader.getStudyFlag(varLesson.id, user_id);
        int limit = ClassLessonLoader.getPlayProgress(varLesson.id, user_id);
        int is_study = varLesson.is_study.equalsIgnoreCase("true") ? 1 : 0;

        // 本地学习标记与课程数据不一致时同步
        if (is_study != study_flag) {
            study_flag = is_study;
            ClassLessonLoader.saveStudyFlag(user_id, varLesson.id, study_flag, progress);
        }
        LoaderStatusHandler.startPlayer(
                this,
                LoaderStatusHandler.buildPlayIntent(context, classId + "", title, user_name,
                        varLesson.lesson_id + "", true, play_time, progress, study_flag,
                        limit, false));
    }

    /**
     * Maps the status code of a lesson's row icon to an action: -8 and -4 start, 0 and -2 pause,
     * -5 resumes, and every other code does nothing. Code -9 cancels when no bytes have been
     * downloaded (downloaded_size "0" or "") and pauses otherwise.
     */
    private void minIcoOnClick(int lesson_id) {
        int downloadStatus = DownloadStatusManager.getDownloadStatus(context, classId + "",
                lesson_id + "");
        int statusCode = DownloadController.getStatusCode(downloadStatus);

        switch (statusCode) {
        case -8:
            startDownload(lesson_id);
            break;
        case 0:
            pauseDownload(lesson_id);
            break;

        case -9:
            
            String ds = DownloadRecord.queryDownloadRecord(MainApplication.getContext(),
                    "downloaded_size", classId + "", lesson_id + "", getUserId_2());
            if("0".equals(ds) || "".equals(ds)){
                cancelDownload(lesson_id);
            }else{
                pauseDownload(lesson_id);
            }
            break;

        case -2:
            pauseDownload(lesson_id);
            break;

        case -5:
            resumeDownload(lesson_id);
            break;

        case -4:
            startDownload(lesson_id);
            break;
        default:
            break;
        }
    }

    /**
     * Toggles edit mode and swaps the controls to match: entering it shows the cancel icon and the
     * batch download button and hides delete and the learning button, while leaving it does the
     * reverse and refreshes the adapter's checked state. Both paths redraw the list and recompute
     * whether bt_download is enabled.
     */
    private void setAllCheckStatus() {
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
            all_download.setImageResource(R.drawable.all_download_selector);
            delete.setVisibility(View.VISIBLE);
            bt_download.setVisibility(View.GONE);
            lin_learning.setVisibility(View.VISIBLE);
            adapter.refreshCheckedState();
        } else {
            adapter.setEditMode(true);
            all_download.setImageResource(R.drawable.all_download_cancel_selector);
            delete.setVisibility(View.GONE);
            bt_download.setVisibility(View.VISIBLE);
            lin_learning.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        refreshAllDownLoadBtStatus();
    }

    /**
     * The adapter sends arg1 as the group and arg2 as the child of the tapped icon; the what field
     * is not read. The positions are resolved to a lesson id through the adapter's current data
     * before minIcoOnClick runs.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int childPosition = msg.arg2;
            int groupPosition = msg.arg1;
            int lesson_id = adapter.getLessonData().lessonSource.get(groupPosition).get(
                    childPosition).lesson_id;
            minIcoOnClick(lesson_id);
        };
    };

    /**
     * The id and args are ignored; each call builds a new LessonListLoader for classId with the
     * application context and keeps it in mLessonListLoader.
     */
    @Override
    public Loader<LessonSourceModel> onCreateLoader(int id, Bundle args) {
        mLessonListLoader = new LessonListLoader(MainApplication.getContext(), classId);
        return mLessonListLoader;
    }

    @Override
    public void onLoadFinished(Loader<LessonSourceModel> loader, LessonSourceModel data) {
        // The loader is destroyed as soon as it delivers, so every refresh goes through
        // refreshData's restartLoader, which creates a new one through onCreateLoader.
        loaderManager.destroyLoader(loader.getId());
        stickyLayout.reset();
        // A null result passes 1 to changeEmptyView and skips the adapter, the punch state and the
        // learning label; data passes 3.
        if (data == null) {
            changeEmptyView(1);
            return;
        }
        changeEmptyView(3);
        adapter.setData(data);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // The punch state, the start or continue label and the completion hook run on every
        // successful load, including refreshes.
        showPuncher();
        initStartStudy();
        loadingCompletion();
    }
    
    /**
     * 子类重写此方法，可做课件加载完成后的处理
     */
    protected void loadingCompletion(){
        // initStartStudy runs just before this, so lastLessonNum is already set when continueLearn
        // reads it. The flag is cleared afterwards, so only the first load after an activation
        // jump continues learning automatically.
        if(continue_learn){
            continueLearn();
            continue_learn=false;
        }
    }
    
    /**
     * Class kind 2 never shows punch state; otherwise DailyResetHandler decides between the
     * punched and unpunched card for this class.
     */
    private void showPuncher() {
        if (myClassDetail.class_kind == 2) {
            return;
        }
        
        boolean currentDay = DailyResetHandler.isPunchedToday(context, classId+"");
        if(currentDay){
            if(puncher!=null){
                puncher.showPunched();
            }
        }else{
            if(puncher!=null){
                puncher.showUnpunched();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LessonSourceModel> loader) {

    }

    /**
     * Returns true only when the list's first position is 0 and its first child's top is at or
     * below the list's top edge; any other scroll position, or an empty list with no child view,
     * returns false.
     */
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables the batch download button only when at least one lesson in any group is checked, so
     * zero checked lessons leave it disabled. Public so other callers can refresh it after
     * changing checks.
     */
    public void refreshAllDownLoadBtStatus() {
        boolean flag = false;
        CopyOnWriteArrayList<CopyOnWriteArrayList<LessonModel>> lessonSource = adapter
                .getLessonData().lessonSource;
        for (int i = 0; i < lessonSource.size(); i++) {
            for (int j = 0; j < lessonSource.get(i).size(); j++) {
                if (lessonSource.get(i).get(j).isCheck) {
                    flag = true;
                }
            }
        }
        if (flag) {
            bt_download.setEnabled(true);
        } else {
            bt_download.setEnabled(false);
        }
    }

    /**
     * 判断是否是接着学习还是开始学习
     */
    private void initStartStudy() {
        // Reads the first study-info row for this class and user and stores its last_study_num in
        // lastLessonNum. An empty or null last_study_name, no row at all, or any exception shows
        // the start label; a name shows the continue label, which myOnClickListener later compares
        // against.
        ClassPorvider classPorvider = new ClassPorvider();
        Cursor cursor = null;
        try {
            String selection = "class_id=? and user_id=?";
            String[] selectionArgs = { classId + "", UserHelper.getUserId(context) };
            cursor = classPorvider.query(ClassProviderUris.STUDY_INFO_URI,
                    ColumnHelper.getColumns(ClassStudyInfo.class), selection, selectionArgs, "1");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String lessonName = cursor.getString(cursor
                        .getColumnIndex("last_study_name"));
                lastLessonNum = cursor.getInt(cursor
                        .getColumnIndex("last_study_num"));
                if (lessonName == null || lessonName.length() == 0) {
                    showStartLearn();
                } else {
                    showContinueLearn();
                }
            } else {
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
     * Both label methods hide bt_download, which is only meant to show in edit mode.
     */
    private void showStartLearn() {
        lin_learning.setVisibility(View.VISIBLE);
        tx_learning.setText(getString(R.string.class_study_start_btn1));
        bt_download.setVisibility(View.GONE);
    }

    private void showContinueLearn() {
        lin_learning.setVisibility(View.VISIBLE);
        tx_learning.setText(getString(R.string.continue_to_learn));
        bt_download.setVisibility(View.GONE);
    }

    /**
     * Inflates a new unit header on each call, sized to the full width and the
     * lesson_list_item_unit_height dimension, and keeps the latest one in unitHeader.
     */
    @Override
    public View getPinnedHeader() {
        unitHeader = (ViewGroup) getLayoutInflater().inflate(
                R.layout.lesson_list_unit_item, null);
        unitHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.lesson_list_item_unit_height)));
        return unitHeader;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {
        // The list can ask for a header before the first load has given the adapter data, so it
        // returns early until then.
        if(adapter==null||adapter.getLessonData()==null) return; 
        // Group positions map one to one onto unitSource entries; the header is hidden in edit
        // mode.
        UnitModel unit = adapter.getLessonData().unitSource.get(groupPosition);
        TextView textView = (TextView) headerView.findViewById(R.id.title);
        textView.setText(unit.unit_name);
        if (adapter.isEditMode()) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands or collapses the group itself and returns true, which tells the ExpandableListView
     * the click is already handled.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        return true;
    }

    /**
     * Writes the flag straight into the adapter's lesson model, then redraws and recomputes
     * whether bt_download is enabled.
     */
    private void updateCheckStatus(int groupPosition, int childPosition, boolean isCheck) {
        adapter.getLessonData().lessonSource.get(groupPosition).get(childPosition).isCheck = isCheck;
        adapter.notifyDataSetChanged();
        refreshAllDownLoadBtStatus();
    }
    
    /**
     * Scans only the visible flat positions, skips non-child rows and compares each child's lesson
     * id. Returns the flat position of the last match, or -1 when the lesson is not on screen, and
     * records that match's group and child in gp1 and cp1.
     */
    private int getShowLessonByLessonId(int lessonId) {
        int pos = -1;
        int min = listView.getFirstVisiblePosition();
        int max = listView.getLastVisiblePosition();
        for (int i = min; i <= max; i++) {
            long packedPosition = listView.getExpandableListPosition(i);
            if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPosition1 = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition1 = ExpandableListView.getPackedPositionChild(packedPosition);
                if (adapter.getLessonData().lessonSource.get(groupPosition1).get(childPosition1).lesson_id == lessonId) {
                    pos = listView.getFlatListPosition(ExpandableListView
                            .getPackedPositionForChild(groupPosition1, childPosition1));
                    gp1 = groupPosition1;
                    cp1 = childPosition1;
                }

            }
        }
        return pos;
    }

    /**
     * Written only by getShowLessonByLessonId, and left at their previous values when it finds no
     * match.
     */
    int gp1, cp1;

    private void downloadVideo(String lesson_name, String download_url, int lesson_version,
            String lesson_id) {// 添加到数据库和下载表
        // Whether the file is already complete locally decides both the stored status and whether
        // the task is registered as done or queued.
        boolean isLocalFileFinish = DownloadHelper.isDownloaded(classId + "", lesson_id);
        ClassPorvider classProvider = new ClassPorvider();
        String selection = "user_id=? and class_id=? and lesson_id=?";
        String[] selectionArgs = { getUserId_2(), classId + "", lesson_id };
        Cursor cursor = classProvider.query(ClassProviderUris.DOWNLOAD_URI, null, selection,
                selectionArgs, null);
        // A row is inserted only when none exists for this user, class and lesson, with
        // download_status 200 for a complete local file or 203 otherwise; an existing row is left
        // untouched. A null cursor is treated the same as no row.
        if (cursor == null || !cursor.moveToFirst()) {
            ContentValues downloadValues = new ContentValues();
            downloadValues.put("user_id", getUserId_2());
            downloadValues.put("class_id", classId);
            downloadValues.put("class_key",
                    ClassInfoUtils.getClassKey(classId, getUserId_2()));
            downloadValues.put("lesson_id", lesson_id);
            downloadValues.put("class_name",
                    ClassInfoUtils.getClassName(classId, getUserId_2()));
            downloadValues.put("lesson_name", lesson_name);
            downloadValues.put("download_url", download_url);
            downloadValues.put("lesson_version", lesson_version);
            if (isLocalFileFinish) {
                downloadValues.put("download_status", 200);
            } else {
                downloadValues.put("download_status", 203);
            }
            downloadValues.put("add_time", DateUtils.currentTime());
            classProvider.insert(ClassProviderUris.DOWNLOAD_URI, downloadValues);
        }
        if (cursor != null) {
            cursor.close();
        }
        
        // The task carries class, lesson and user ids in plus_info_1 to plus_info_3 and a priority
        // of 9, and is passed as a one-element array through TaskValues.
        String taskId = DownloadHelper.getTaskId(classId + "", lesson_id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_id", taskId);
        contentValues.put("task_url", download_url);
        contentValues.put("file_path", DownloadHelper.getFilePath(classId + "", lesson_id));
        contentValues.put("task_priority", 9);
        contentValues.put("plus_info_1", classId + "");
        contentValues.put("plus_info_2", lesson_id + "");
        contentValues.put("plus_info_3", getUserId_2());
        contentValues.put("target_name", lesson_name);
        TaskValues taskValues = new TaskValues();
        ContentValues values[] = new ContentValues[1];
        values[0] = contentValues;
        taskValues.setValues(values);
        
        // A complete local file is registered with addDownloadedTasks; anything else is put in the
        // queue with enqueue.
        if (isLocalFileFinish) {
            MainApplication.getDownloadService().addDownloadedTasks(taskValues);
        } else {
            MainApplication.getDownloadService().enqueue(taskValues);
        }
    }
    
    Handler updateUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Registers the monitor only when MainApplication already has a download service; otherwise
     * mMonitor stays null.
     */
    private void registrDownloadListeners() {
        iDownloadService = MainApplication.getDownloadService();
        if (iDownloadService != null) {
            mMonitor = new DownloadMonitor();
            iDownloadService.registerCallback(mMonitor);
        }
    }

    /**
     * The sticky layout reports a pull; refreshing is refused in edit mode, where the layout is
     * reset and a toast is shown, otherwise the list reloads. It runs on the UI thread through
     * runOnUiThread.
     */
    @Override
    public void stickyContentHide() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter.isEditMode()) {
                    stickyLayout.reset();
                    ToastUtils.show("勾选状态，无法刷新!");
                } else {
                    refreshData();
                }
            }
        });
    }

    private void refreshData() {
        // The cache time for "class_lesson_list" is set before restarting the loader; the
        // onLoadFinished destroy means restartLoader always builds a fresh loader.
        CacheTimeStore.setCacheTime(this, "class_lesson_list", 1, classId + "");
        loaderManager.restartLoader(0, null, this);
    }

    @Override
    public void stickyContentShow() {

    }

    /**
     * Returns without showing anything once the activity is finishing, reuses the one dialog and
     * only shows it when it is not already showing; any exception is ignored.
     */
    private void showWaitDailog() {
        try {
            if (isFinishing()) {
                return;
            }
            if (tunkLoadingDialog == null) {
                tunkLoadingDialog = new GenerateOrderDialog(this);
            }
            tunkLoadingDialog.setLoadingText(getString(R.string.wait_please));
            if (!tunkLoadingDialog.isShowing()) {
                tunkLoadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    private void hideWaitDailog() {
        try {
            if (tunkLoadingDialog != null) {
                if (tunkLoadingDialog.isShowing()) {
                    tunkLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Download-service callback for this screen; only onProgress has a body, and asBinder returns
     * null.
     */
    class DownloadMonitor implements DownloadCallback {

        @Override
        public void onInProgress(TaskEvent data) {
        }

        @Override
        public void onComplete(TaskEvent data) {
           
        }

        @Override
        public void onEnqueue(TaskEvent data) {

        }

        @Override
        public void onProgress(TaskEvent data) {
            // Events from tasks of other classes are dropped by comparing the class part of the
            // task id with this classId.
            if (!DownloadHelper.getClassIdFromTaskId(data.taskId).equals(classId + "")) {
                return;
            }
            
            int lesson_id = data.lessonId;
            // lessonSize arrives as a string and must parse as an int, otherwise parseInt throws.
            int lesson_size = Integer.parseInt(data.lessonSize);
            int progress = LoaderStatusHandler.calcProgress(data.downloadedSize, data.totalSize);

            // The message carries the lesson id as what, the lesson size as arg1 and the computed
            // progress as arg2.
            Message msg = new Message();
            msg.arg1 = lesson_size;
            msg.arg2 = progress;
            msg.what = data.lessonId;

            updateUiHandler.sendMessage(msg);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }
    
    /**
     * Builds a single-lesson delete task reporting to downloadHandler, as deleteALesson does but
     * without the progress dialog; exceptions are printed.
     */
    private void cancelDownload(int lessonId) {
        try {
            SparseIntArray deleteLessonItem = new SparseIntArray();
            deleteLessonItem.append(lessonId, classId);
            LessonDeleteTask deleteTask = new LessonDeleteTask(context);
            deleteTask.setHandler(downloadHandler);
            deleteTask.setLessonIds(deleteLessonItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Resumes the task named by this class and lesson, then reads the downloaded and total sizes
     * from the download record for the current user; exceptions are printed.
     */
    private void resumeDownload(int lessonId) {
        try {
            String taskId = DownloadHelper.getTaskId(classId + "", lessonId + "");
            MainApplication.getDownloadService().resumeTask(taskId);
            
            String size = DownloadRecord.queryDownloadRecord(MainApplication.getContext(),
                    "downloaded_size", classId + "", lessonId + "", getUserId_2());
            String total = DownloadRecord.queryDownloadRecord(MainApplication.getContext(),
                    "file_size", classId + "", lessonId + "", getUserId_2());
            String percent = caculatorPercent(size,total)+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the downloaded fraction; for example "250" of "1000" gives 0.25, where the 1d factor
     * keeps integer division from giving 0. Null, empty or non-integer inputs and a total of "0"
     * all give 0.
     */
    private double caculatorPercent(String size, String total) {

        if (size == null || total == null || "".equals(size) || "".equals(total) || "0".equals(total)) {
            return 0;
        }
        int progress = 0 ;
        int progressTotal = 0;
        try {
            progress = Integer.parseInt(size);
            progressTotal = Integer.parseInt(total);
        } catch (NumberFormatException e) {
            return 0;
        }
        
        return progress * 1d / progressTotal;
    }

    /**
     * Pauses the task named by this class and lesson id through the shared download service;
     * exceptions, including a missing service, are printed.
     */
    private void pauseDownload(int lesson_id) {
        try {
            String taskId = DownloadHelper.getTaskId(classId + "", lesson_id + "");
            MainApplication.getDownloadService().pauseTask(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through checkTunk without the confirm dialog, so each download still passes the lesson
     * check and starts only when the local status is -1.
     */
    private void startDownload(final int lesson_id) {
        checkTunk(lesson_id, 0,false);
    }

}
