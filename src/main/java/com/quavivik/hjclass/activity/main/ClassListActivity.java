/*
 * Shows the user's class list under a study-report header whose layered background tilts with the
 * device and whose title bar fades in as the list scrolls. onCreate sets up a broadcast receiver,
 * a download listener, the base handler, the views and the sensors. It then shows cached class
 * data at once and refreshes it silently from the network, while a loader fetches the study
 * report. Static class data arrives through loadUserClass and passes through updateClassListView
 * into the adapter; per-class dynamic data is then fetched in batches of ten and merged into the
 * same adapter. Animations and tip bubbles are sequenced through base-handler messages, and a
 * refreshType code decides how each list load shows its loading, empty and error states.
 */
package com.quavivik.hjclass.activity.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.globalsearch.GlobalSearchActivity;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.activity.studyreport.StudyReportActivity;
import com.quavivik.hjclass.adapter.MyClassListAdapter;
import com.quavivik.hjclass.classdetail.HiTalkClassDetailActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.ClassInfoModel;
import com.quavivik.hjclass.model.ClassReportModel;
import com.quavivik.hjclass.network.model.ClassListDynamicDataBean;
import com.quavivik.hjclass.network.model.ClassListStaticDataBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.widgets.progress.TextRoundCornerProgressBar;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import o.CheckInApi;
import o.ClassHomepageUtils;
import o.DisplayUtils;
import o.AppLogger;
import o.LoaderParamBuilder;
import o.UserSessionManager;
import o.RecyclerViewUtils;
import o.DateUtils;
import o.ImageLoaderHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import o.ObserverAdapter;
import o.TaskLoadResult;

/**
 * Serves as the loader callback for the study report (loader id 37) and as the click listener for
 * the title buttons and the grass image; every other listener is held in a field.
 */
public class ClassListActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<TaskLoadResult>, View.OnClickListener {

    private static final String TAG = "ClassListActivity";

    /**
     * Title bar whose background alpha follows the list's scroll offset through BgColorChange.
     */
    private View rl_title_bar;
    private View ib_back;
    private ImageView iv_report;
    private ImageView iv_search;

    // 课程列表
    private PullToRefreshListView classListView = null;

    // 加载状态控件
    private CommonLoadingWidget clw_loading;

    // 尾部
    private View footerView;
    /**
     * Height in pixels of the footer, used as a negative top padding to collapse it while hidden.
     */
    private int footerHeight;

    /**
     * Header row of the list, holding the growth image, level progress, tip bubble and the two
     * tilting background layers.
     */
    private View headView;
    private ImageView iv_class_report_grass;
    private TextRoundCornerProgressBar pb_study_level;
    private TextView tv_study_level;
    private TextView tv_class_report_tips;
    private View ll_class_list_report_tips;

    //长草草滚动控件所在属性值
    private int reportContainerWidth;
    /**
     * Height in pixels of the report header (220dp); it is also the top margin of the loading
     * widget and the base of the title-bar fade threshold in getScrollY.
     */
    private int reportContainerHeight;
    /**
     * Extra margin of 10dp added on each side of both background layers; getScrollX never moves a
     * layer more than three quarters of it.
     */
    private int reportContainerGap;


    private View ll_class_list_pg_container;
    private FrameLayout studyReportBgParent;

    private LinearLayout studyReportBgOne;
    private LinearLayout studyReportBgTwo;


    /**
     * 48dp title-bar height; scrolling this far past the fade threshold makes the title bar fully
     * opaque.
     */
    private int titleBarHeight;

    /**
     * True from onCreate until the first onResume, so that this resume doesn't repeat the load
     * that showView already started.
     */
    private boolean fromCreate;

    /**
     * Busy flags for the two background layers; while a layer's 50 ms translation runs, new sensor
     * readings for that layer are dropped.
     */
    private boolean executeAnimationOfBgOne;
    private boolean executeAnimationOfBgTwo;

    /**
     * Set to this activity in initData, then used by the footer listener and the adapter.
     */
    private Context context;

    private LoaderManager loaderManager;
    /**
     * Holds the static class data and merges dynamic data into it; it is also redrawn when a
     * download status changes.
     */
    private MyClassListAdapter adapter;
    /**
     * Pop-in scale animation played each time a tip bubble appears.
     */
    private ScaleAnimation mShowAction;

    //监听下载状态回调参数
    private int lastDownLoadStatus;

    /**
     * Receiver created and registered in onCreate and unregistered in onDestroy.
     */
    private ClassTaskReceiver myClassReceiver;

    /**
     * Message codes handled by handleBaseMessage and posted with sendBaseEmptyMessage.
     */
    private static final int START_ANIMATOR = 2;
    private static final int HIDE_TIPS = 3;
    private static final int SHOW_TIPS = 4;

    private SensorManager sensorManager = null;
    private Sensor aSensor=null;
    private Sensor mSensor=null;
    /**
     * Latest reading of each sensor; every event recomputes the orientation from the newest
     * accelerometer and magnetic readings held here.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    /**
     * Output of SensorManager.getOrientation in radians: azimuth, pitch, roll.
     */
    private float[] values = new float[3];
    /**
     * 3x3 rotation matrix filled by getRotationMatrix.
     */
    private float[] r = new float[9];
    /**
     * Last translationX reached by studyReportBgOne and studyReportBgTwo, used as the start of
     * each next animation.
     */
    private int lastScrollX1;
    private int lastScrollX2;

    /**
     * Tip texts picked at random for the bubble; whether the index is even or odd decides which
     * side showTips offsets the bubble to.
     */
    private String[] tips = new String[]{"万事开头难", "好奇是知识的萌芽", "知识就是力量", "少壮不努力，老大做苦力",
            "╰(*°▽°*)╯", "( >﹏<。)", "(=￣ω￣=)", "完成任务我就会变大哦", "课程下载后可以离线学习哟"};

    /**
     * Opens the class list with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ClassListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);

        // The order matters here. The receiver, download listener and base handler are set up
        // before anything can post to them. initData must run before initView because the header
        // is sized from the dimensions it computes. initView must come before hideFooterView,
        // initSensor and showView, which use the footer, background layers and adapter it creates.
        registerReceiver();
        openDownloadListener();
        createBaseHandler();

        initData();
        initView();
        // The footer starts collapsed and appears only once a non-empty list is shown.
        hideFooterView();
        initSensor();

        // loadStudyReport relies on the loaderManager that initData obtained.
        loadStudyReport();
        showView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, where showView already loaded the list. Later resumes
        // reload silently with type 4, so returning from another screen shows fresh data.
        if (!fromCreate) {
            loadUserClass(4);
        } else {
            fromCreate = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy()");

        // Releases the receiver and both sensor listeners registered in onCreate.
        unregisterReceiver();
        unRegisterSensor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_class_list_back:
                finish();
                BIUtils.onEvent(this, "class_back");
                break;
            case R.id.iv_class_list_report:
                StudyReportActivity.startStudyReportActivity(this);
                break;
            case R.id.iv_class_list_search:
                GlobalSearchActivity.startGlobalSearch(this);
                break;
            case R.id.iv_class_report_grass:
                // Ignores rapid repeated taps so the click animation and tip don't restart on top
                // of each other.
                if (DateUtils.isFastDoubleClick()) {
                    return;
                }
                startClickAnimation();
                break;
            default:
                break;
        }
    }

    // 下载状态发生改变
    @Override
    protected void downloadResult(String code, int id, OCSDownloadInfo info) {
        // Refreshes the list only when the reported download status differs from the last one
        // seen, so repeated callbacks with the same status don't redraw it.
        if (lastDownLoadStatus == info.getDownloadStatus()) {
            return;
        }
        lastDownLoadStatus = info.getDownloadStatus();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        // START_ANIMATOR is posted after the grass image loads, SHOW_TIPS during the click
        // animation, and HIDE_TIPS two seconds after a tip appears.
        switch (msg.what) {
            case START_ANIMATOR:
                startEnterAnimation();
                break;
            case HIDE_TIPS:
                ll_class_list_report_tips.setVisibility(View.GONE);
                break;
            case SHOW_TIPS:
                showTips();
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<TaskLoadResult> onCreateLoader(int id, Bundle args) {
        // Only the study-report loader is built here, with the parameter map that loadStudyReport
        // placed under "loader_parameter"; any other id or a missing bundle yields null.
        if (id == 37 && args != null) {
            //课堂成绩单
            HashMap<String, Object> parameter = (HashMap<String, Object>)
                    args.getSerializable("loader_parameter");
            return BusinessLoader.createBusinessLoader(this, parameter);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<TaskLoadResult> loader, TaskLoadResult result) {

        int loaderId = loader.getId();
        // The loader is destroyed as soon as it delivers, so each loadStudyReport call starts a
        // fresh request through restartLoader rather than getting the old result again.
        loaderManager.destroyLoader(loaderId);

        if (result == null) {
            return;
        }

        if (loader == null || isFinishing()) {
            return;
        }
        switch (loaderId) {
            case 37:
                ClassReportModel reportModel = null;
                // Data of any other type is passed on as null, which updateStudyReportInfo
                // ignores.
                if (result.data instanceof ClassReportModel) {
                    reportModel = (ClassReportModel) result.data;
                }
                updateStudyReportInfo(reportModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<TaskLoadResult> loader) {

    }

    private void initData() {
        // Runs before initView; setting fromCreate here makes the first onResume skip its reload.
        context = this;
        fromCreate = true;
        // Scales from 10% to full size around the view's centre over 200 ms.
        mShowAction = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,          //X轴的中心点
                Animation.RELATIVE_TO_SELF, 0.5f);         //Y轴的中心点
        mShowAction.setDuration(200);
        loaderManager = getSupportLoaderManager();
        footerHeight = getResources().getDimensionPixelSize(R.dimen.padding_60_normal);

        titleBarHeight = getResources().getDimensionPixelSize(R.dimen.padding_48_normal);
        // The header is as wide as the screen and 220dp tall; these values size the header layers,
        // place the loading widget and drive the fade in getScrollY.
        reportContainerWidth = DisplayUtils.getScreenWidth(getApplicationContext());
        reportContainerHeight = DisplayUtils.dip2px(getApplicationContext(), 220f);
        reportContainerGap = DisplayUtils.dip2px(getApplicationContext(), 10f);
    }

    private void initView() {
        rl_title_bar = findViewById(R.id.rl_class_list_title_bar);
        // The title bar starts fully transparent, and BgColorChange raises its background alpha as
        // the list scrolls.
        rl_title_bar.getBackground().setAlpha(0);

        iv_report = findViewById(R.id.iv_class_list_report);
        iv_search = findViewById(R.id.iv_class_list_search);
        ib_back = findViewById(R.id.ib_class_list_back);

        ib_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_report.setOnClickListener(this);

        // 加载
        clw_loading = findViewById(R.id.clw_loading);
        // Retrying from the error state reloads with type 3, so the loading state, and on failure
        // the error state, show again.
        clw_loading.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {

            @Override
            public void reLoad() {

                // 重新加载课程列表
                loadUserClass(3);
            }
        });
        clw_loading.setLoadEmptyIcon(R.drawable.blank_myclass);
        clw_loading.setLoadEmptyText(R.string.class_list_empty);
        // Tapping the empty view opens class selection, as the footer button does.
        clw_loading.setOnEmptyViewClickListener(new CommonLoadingWidget.OnEmptyViewClickListener() {

            @Override
            public void onEmptyViewClick() {
                gotoSelectClass();
            }
        });
        // Header and footer must exist before initClassListView adds them to the list, and
        // setClassReportMainBg needs the header's layers and progress bar.
        initHeaderView();
        initFooter();
        initClassLoadTipView();
        initClassListView();
        setClassReportMainBg();
    }

    private void initHeaderView() {
        // Inflated without a parent because the list adds it as a header view later.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_class_list_head, null);
        iv_class_report_grass = headView.findViewById(R.id.iv_class_report_grass);
        pb_study_level = headView.findViewById(R.id.pb_study_level);
        tv_study_level = headView.findViewById(R.id.tv_study_level);
        tv_class_report_tips = headView.findViewById(R.id.tv_class_report_tips);
        ll_class_list_report_tips = headView.findViewById(R.id.ll_class_list_report_tips);
        ll_class_list_pg_container = headView.findViewById(R.id.ll_class_list_pg_container);
        iv_class_report_grass.setOnClickListener(this);

        studyReportBgParent = headView.findViewById(R.id.studyReportBgParent);
        studyReportBgTwo = headView.findViewById(R.id.studyReportBgTwo);
        studyReportBgOne = headView.findViewById(R.id.studyReportBgOne);

        // The parent frame is set to the screen width and report height, and both layers inside it
        // are larger by reportContainerGap on every side, leaving room for the sideways shifts
        // from the sensor. Example: a 1080 px screen with a 30 px gap gives layers 1140 px wide.
        LinearLayout.LayoutParams parentLayoutParams =
                (LinearLayout.LayoutParams) studyReportBgParent.getLayoutParams();
        parentLayoutParams.width = reportContainerWidth;
        parentLayoutParams.height = reportContainerHeight;
        studyReportBgParent.setLayoutParams(parentLayoutParams);

        FrameLayout.LayoutParams bgTwoLayoutParams =
                (FrameLayout.LayoutParams) studyReportBgTwo.getLayoutParams();
        bgTwoLayoutParams.width = reportContainerWidth + 2 * reportContainerGap;
        bgTwoLayoutParams.height = reportContainerHeight + 2 * reportContainerGap;
        studyReportBgTwo.setLayoutParams(bgTwoLayoutParams);

        FrameLayout.LayoutParams bgOneLayoutParams =
                (FrameLayout.LayoutParams) studyReportBgOne.getLayoutParams();
        bgOneLayoutParams.width = reportContainerWidth + 2 * reportContainerGap;
        bgOneLayoutParams.height = reportContainerHeight + 2 * reportContainerGap;
        studyReportBgOne.setLayoutParams(bgOneLayoutParams);
    }

    private void initFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.btn_select_class_all_new, null);
        TextView add = footerView.findViewById(R.id.add_class);
        add.setOnClickListener(footerClickListener);
    }


    /**
     * Handles the "add class" button in the footer, logging an event before opening class
     * selection.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_class:
                    BIUtils.onEvent(context, "class_addClass");
                    gotoSelectClass();
                    break;
                default:
                    break;
            }
        }
    };

    private void initClassLoadTipView() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) clw_loading.getLayoutParams();
        // Pushes the loading widget below the report header, so the loading, empty and error
        // states appear under it.
        layoutParams.topMargin = reportContainerHeight;
        clw_loading.setLayoutParams(layoutParams);
    }

    private void initClassListView() {
        classListView = findViewById(R.id.classListView);
        // Pull-to-refresh stays off until a non-empty list is shown; showView and
        // updateClassListView then switch it to PULL_FROM_START.
        classListView.setMode(Mode.DISABLED);

        classListView.setOnRefreshListener(refreshListener);
        classListView.setOnScrollListener(scrollListener);
        classListView.setOnPullEventListener(onPullEventListener);
        classListView.setOnItemClickListener(itemClickListener);

        // 添加信息到界面
        classListView.getRefreshableView().addHeaderView(headView);
        classListView.getRefreshableView().addFooterView(footerView);
        adapter = new MyClassListAdapter(context);

        classListView.setAdapter(adapter);
        RecyclerViewUtils.setupListView(classListView.getRefreshableView());
    }

    /**
     * Both sensors are needed because orientation is derived from the accelerometer and magnetic
     * field together; they stay registered until onDestroy.
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        aSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        registerSensor();
    }

    private void registerSensor() {
        sensorManager.registerListener(sensorEventListener, aSensor, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void unRegisterSensor() {
        sensorManager.unregisterListener(sensorEventListener, aSensor);
        sensorManager.unregisterListener(sensorEventListener, mSensor);
    }

    private void executeAnimationOfBgTwo(int degree){
        // Drops readings while this layer's previous animation is still running; the flag is
        // cleared only in onAnimationEnd.
        if (executeAnimationOfBgTwo) {
            return;
        }
        this.executeAnimationOfBgTwo = true;
        // Slides the layer from its last position to the new target in 50 ms and records that
        // target as the next start.
        final int scrollX = getScrollX(degree);

        ObjectAnimator animator = ObjectAnimator.ofFloat(studyReportBgTwo, "translationX", lastScrollX2, scrollX);
        animator.setDuration(50);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ClassListActivity.this.lastScrollX2 = scrollX;
                executeAnimationOfBgTwo = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void executeAnimationOfBgOne(int degree){
        if (executeAnimationOfBgOne) {
            return;
        }
        this.executeAnimationOfBgOne = true;
        // Moves opposite to studyReportBgTwo, so the two layers shift apart as the device tilts.
        final int scrollX = -getScrollX(degree);

        ObjectAnimator animator = ObjectAnimator.ofFloat(studyReportBgOne, "translationX", lastScrollX1, scrollX);
        animator.setDuration(50);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ClassListActivity.this.lastScrollX1 = scrollX;
                executeAnimationOfBgOne = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private int getScrollX(int degree) {
        // Clamps the tilt to plus or minus 60 degrees, then scales it into pixels by
        // reportContainerGap/80 using integer division. With a 30 px gap, 45 degrees gives
        // 45*30/80 = 16, and 90 degrees clamps to 60 and gives 22.
        if (degree > 60) {
            degree = 60;
        }
        if (degree < -60) {
            degree = -60;
        }
        return degree * reportContainerGap / 80;
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                // Keeps the event's array, so each later event can combine it with the latest
                // reading of the other sensor.
                accelerometerValues = event.values;
            }
            if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            // 根据加速度和磁场传感器获取方向数据
            SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticFieldValues);
            SensorManager.getOrientation(r, values);
            int degree = (int) Math.toDegrees(values[2]);
            executeAnimationOfBgTwo(degree);
            executeAnimationOfBgOne(degree);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };



    // 显示或隐藏标题栏
    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // Hides the title bar while the list is being pulled down from the top and shows it
            // again once the pull resets.
            if (direction == Mode.PULL_FROM_START && state == State.RESET) {
                rl_title_bar.setVisibility(View.VISIBLE);
            } else if (direction == Mode.PULL_FROM_START && state == State.PULL_TO_REFRESH) {
                rl_title_bar.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 上拉下拉刷新
    private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Type 1 ends the pull animation when the load finishes; the report is reloaded
            // alongside the list.
            loadUserClass(1);

            //加载成绩单
            loadStudyReport();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    // 滚动事件
    private OnScrollListener scrollListener = new OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Before the header exists, or while the adapter is empty, the title bar keeps its
            // current alpha.
            if (headView == null) {
                return;
            }

            if (adapter != null && adapter.getCount() > 0) {
                try {
                    // Any exception, error or throwable from the offset calculation or the alpha
                    // change is logged and swallowed, so scrolling carries on.
                    BgColorChange(getScrollY(firstVisibleItem));
                } catch(Exception e) {
                    AppLogger.d(TAG, "catch excepion");
                    e.printStackTrace();
                } catch (Error e) {
                    AppLogger.d(TAG, "catch error");
                    e.printStackTrace();
                } catch (Throwable e) {
                    AppLogger.d(TAG, "catch throwable");
                    e.printStackTrace();
                }
            }

        }
    };

    // 点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (adapter == null) {
                return;
            }

            // The position counts the list's leading rows, so two is subtracted to reach the
            // adapter index; the header view sits at position 1, as getScrollY also assumes. A
            // null item ends the click.
            ClassInfoModel item = (ClassInfoModel) adapter.getItem(position - 2);
            if (item == null) {
                return;
            }

            // classType -1 opens the spoken experience class detail with its reserve status and
            // type; any other class goes to the class home loading screen. Each branch logs its
            // own analytics event.
            if (item.classType == -1) {
                // 口语体验课
                HiTalkClassDetailActivity.start(ClassListActivity.this, item.classId, item.reserveStatus,
                        item.spokenExperienceClassType, 2);
                String[] params = new String[]{ "user_state", "cate", "demo_state" };
                String[] values = new String[]{ UserSessionManager.getInstance().getUserState(), item.projectId,
                        String.valueOf(item.reserveStatus) };
                BIUtils.onEventWithParams(getApplicationContext(), "class_classList_demo", params, values);

            } else {
                //跳转到课程首页
                ClassIndexLoadingActivity.start(ClassListActivity.this, item.classId);
                String[] keys = {"class_ID"};
                String[] values = {item.classId};
                BIUtils.onEventWithParams(getApplicationContext(), "class_myClass", keys, values);
            }


        }

    };

    private void BgColorChange(float scrollY) {
        // Maps the scroll offset to a title-bar alpha capped at 255. With a 144 px title bar, an
        // offset of 72 gives 255*72/144 = 127, and an offset of 144 or more gives 255.
        int alpha = (int) (255 * scrollY / titleBarHeight);
        if (alpha > 255) {
            alpha = 255;
        }

        rl_title_bar.getBackground().setAlpha(alpha);
    }

    private void showView() {
        // A non-empty cache is shown at once with the list enabled and then refreshed silently
        // with type 4. Without a cache, type 3 shows the loading state until the network answers.
        ClassListStaticDataBean bean = ClassHomepageUtils.getClassListCache();
        if (bean == null || bean.isEmpty()) {
            loadUserClass(3); //如果没有缓存，则读取网络
        } else {
            clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
            classListView.setMode(Mode.PULL_FROM_START);
            adapter.setStaticData(bean);
            showFooterView();
            loadUserClass(4); //读缓存且静默更新
        }
    }

    //显示"添加课程"按钮栏
    private void showFooterView() {
        footerView.setVisibility(View.VISIBLE);
        footerView.setPadding(0, 0, 0, 0);
    }

    //隐藏"添加课程"按钮栏
    private void hideFooterView() {
        footerView.setVisibility(View.GONE);
        // A negative top padding equal to the footer height collapses it on top of hiding it;
        // showFooterView resets the padding to zero.
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    //去选课
    private void gotoSelectClass() {

        // Opens the main screen with argument 4; used by both the footer button and the empty
        // view.
        MainActivity.start(this, 4);
    }

    //注册Receiver
    private void registerReceiver() {
        myClassReceiver = new ClassTaskReceiver();
        IntentFilter filter = new IntentFilter();

        // Task changes and task status changes reload the list silently, and the system time tick,
        // sent each minute, re-checks the day or night background.
        filter.addAction("com.quavivik.action.class_task_change");
        filter.addAction("com.quavivik.action.class_task_status_change");
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(myClassReceiver, filter);
    }

    //解除注册Receiver
    private void unregisterReceiver() {
        // Unregisters only the receiver that registerReceiver created in onCreate.
        if (myClassReceiver != null) {
            unregisterReceiver(myClassReceiver);
        }
    }

    //加载成绩单
    private void loadStudyReport() {
        Bundle bundle = new Bundle();
        // Builds the report request with the argument "0" and restarts loader 37, which replaces
        // any report loader with that id that is still running.
        HashMap<String, Object> parameter = LoaderParamBuilder.buildClassReportParams("0");
        bundle.putSerializable("loader_parameter", parameter);
        loaderManager.restartLoader(37, bundle, this);
    }

    private void setClassReportMainBg() {
        Calendar calendar = Calendar.getInstance();
        // Hours 6 through 18 use the day backgrounds and the day progress track colour; every
        // other hour uses the night ones. Example: 05:59 is night, 18:59 is day and 19:00 is
        // night.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour > 5 && hour < 19) {
            studyReportBgTwo.setBackgroundResource(R.drawable.report_sunbg2);
            studyReportBgOne.setBackgroundResource(R.drawable.report_sunbg1);
            pb_study_level.setProgressBackgroundColor(Color.parseColor("#6120601c"));
        } else {
            studyReportBgTwo.setBackgroundResource(R.drawable.report_nightbg2);
            studyReportBgOne.setBackgroundResource(R.drawable.report_nightbg1);
            pb_study_level.setProgressBackgroundColor(Color.parseColor("#cc034125"));
        }
    }

    //加载课程列表数据
    private void loadUserClass(final int refreshType) {
        // refreshType picks the UI reaction. Type 1 is a pull-down refresh whose animation must be
        // ended. Type 3 puts the widget in LOAD_ING and sets LOAD_ERROR on failure. Type 4 is silent
        // and keeps the current list on failure.
        if (refreshType == 3) {
            clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_ING);
        }

        // Fetches the static data on an io thread and handles it on the main thread, inside the
        // composite disposable from the base class. A successful response is cached before
        // display, so a later showView can use it. A failed flag, an unexpected data type or an
        // error all pass null to updateClassListView.
        getCompositeDisposable().add(CheckInApi.getClassListStaticData(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean baseDataBean) {
                        if (baseDataBean.isSuccess() && baseDataBean.data instanceof ClassListStaticDataBean) {
                            ClassListStaticDataBean bean = (ClassListStaticDataBean) baseDataBean.data;
                            ClassHomepageUtils.saveClassListCache(bean);
                            updateClassListView(refreshType, bean);
                        } else {
                            updateClassListView(refreshType, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateClassListView(refreshType, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void loadClassDynamicData(ClassListStaticDataBean staticDataBean) {
        // There is nothing to fetch for a missing or empty class list.
        if (staticDataBean == null || staticDataBean.classList == null
                || staticDataBean.classList.size() == 0) {
            return;
        }

        // 每10个课程分为一组请求动态数据
        int index = 0;
        // Splits the classes into batches of ten, one dynamic-data request each. Example: 23
        // classes give batches of 10, 10 and 3, with the size check flushing the last partial
        // batch. When the count is a multiple of ten both conditions meet on the last item, so no
        // empty batch is added.
        List<List<ClassListStaticDataBean.ClassItem>> neededList = new ArrayList<>();
        List<ClassListStaticDataBean.ClassItem> list = new ArrayList<>();
        for (ClassListStaticDataBean.ClassItem temp : staticDataBean.classList) {
            index++;
            list.add(temp);
            if (index % 10 == 0 || index == staticDataBean.classList.size()) {
                neededList.add(list);
                list = new ArrayList<>();
            }
        }

        // Subscribes to every batch's request through flatMap with delayed errors, so one failing
        // batch doesn't cancel the others. Results can arrive in any order and each is merged into
        // the adapter; an error is logged once, after the other batches finish.
        getCompositeDisposable().add(
                Observable.fromIterable(neededList)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<List<ClassListStaticDataBean.ClassItem>, ObservableSource<BaseDataBean>>() {
                             @Override
                             public ObservableSource<BaseDataBean> apply(List<ClassListStaticDataBean.ClassItem> t) throws Exception {
                                 return CheckInApi.getClassListDynamicData(t);
                             }
                        }, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(BaseDataBean baseDataBean) {
                                if (adapter == null) {
                                    return;
                                }

                                if (baseDataBean.isSuccess() && baseDataBean.data instanceof ClassListDynamicDataBean) {
                                    ClassListDynamicDataBean bean = (ClassListDynamicDataBean) baseDataBean.data;
                                    // Missing or empty dynamic lists are skipped so they never
                                    // reach putDynamicData.
                                    if (bean.dynamicDataList != null && bean.dynamicDataList.size() > 0) {
                                        adapter.putDynamicData(bean.dynamicDataList);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLogger.d(TAG, "loadClassDynamicData error: " + e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    private void updateClassListView(int refreshType, ClassListStaticDataBean staticDataBean) {
        // Null means the load failed: type 1 ends the refresh animation, type 3 shows the error
        // state with its retry, and type 4 leaves the current list as it is.
        if (staticDataBean == null) {
            if (refreshType == 1) {
                classListView.onRefreshComplete();
            }

            if (refreshType == 3) {
                clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_ERROR);
            }
        } else {
            // An empty list disables pull-to-refresh and hides the add-class footer. Types 3 and 4
            // also set widget state LOAD_EMPTY, while type 1 leaves the widget unchanged.
            if (staticDataBean.isEmpty()) {
                if (refreshType == 1) {
                    classListView.onRefreshComplete();
                }

                if (refreshType == 3) {
                    clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_EMPTY);
                }

                if (refreshType == 4) {
                    clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_EMPTY);
                }

                classListView.setMode(Mode.DISABLED);
                adapter.setStaticData(staticDataBean);
                hideFooterView();
            } else {
                // Non-empty data shows the list with pull-to-refresh and the footer, sets
                // LOAD_SUCC for every type, and then starts the dynamic-data batches.
                if (refreshType == 1) {
                    classListView.onRefreshComplete();
                }

                clw_loading.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
                classListView.setMode(Mode.PULL_FROM_START);
                adapter.setStaticData(staticDataBean);
                showFooterView();

                loadClassDynamicData(staticDataBean);
            }
        }
    }

    //界面上设置成绩单参数
    private void updateStudyReportInfo(ClassReportModel reportModel) {
        // A missing report or missing content leaves the header as it was.
        if (reportModel == null || reportModel.getContent() == null) {
            return;
        }

        // The growth value becomes a progress value on a 0 to 100 scale through
        // calculationProgress.
        float pgValue = calculationProgress(reportModel.getContent().getGrowth_value(), 100);
        pb_study_level.setProgressDynamic(pgValue);


        String grasUrl = reportModel.getContent().getCover_icon();
        // The image view keeps the cover URL as its tag.
        iv_class_report_grass.setTag(grasUrl);

        int lv = reportModel.getContent().getLevel();
        tv_study_level.setText("LV" + lv);

        // Level 0 uses a local image and has no enter animation. Higher levels load the cover from
        // the URL; once it loads, the image is hidden and START_ANIMATOR is posted after 100 ms,
        // so the grass grows in from nothing.
        if (lv == 0) {
            iv_class_report_grass.setImageResource(R.drawable.report_grass_00);
        } else {
            ImageLoaderHelper.displayImage(grasUrl, iv_class_report_grass, mImageLoadOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    //加载成功
                    iv_class_report_grass.setAlpha(0.0f);
                    sendBaseEmptyMessage(START_ANIMATOR, 100);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Caches cover images in memory and on disk, shows a blank grass image for an empty URL or a
     * failed load, and decodes in RGB_565, which takes two bytes per pixel instead of four.
     */
    private DisplayImageOptions mImageLoadOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.report_grass_blank)
            .showImageOnFail(R.drawable.report_grass_blank)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * 计算成绩单百分比,进度条显示值
     *
     * @param growthValue 进度值
     * @param max         最大值
     * @return 显示值
     */
    private float calculationProgress(String growthValue, int max) {
        // Accepts either "done/total" or a plain percentage and scales it to max; empty or
        // unparsable input gives 0. With max 100, "30/120" gives 25 and "45" gives 45.
        float value = 0;
        if (TextUtils.isEmpty(growthValue)) {
            return value;
        }

        // With fewer than two parts, the whole string is parsed as a percentage.
        String[] gvs = growthValue.split("/");
        if (gvs.length < 2) {
            try {
                value = Float.valueOf(growthValue) / 100 * max;
            } catch (Exception e) {}
            return value;
        }

        try {
            value = max * (Float.valueOf(gvs[0]) / Float.valueOf(gvs[1]));
        } catch (Exception e) {}
        return value;
    }

    private void startEnterAnimation() {
        //入场动画
        iv_class_report_grass.setPivotX(iv_class_report_grass.getWidth() / 2);
        iv_class_report_grass.setPivotY(iv_class_report_grass.getHeight());
        PropertyValuesHolder scaleXStart = PropertyValuesHolder.ofFloat("scaleX",
                0.0f, 1.1f);
        PropertyValuesHolder scaleYStart = PropertyValuesHolder.ofFloat("scaleY",
                0.0f, 1.1f);
        ObjectAnimator animatorStart = ObjectAnimator.ofPropertyValuesHolder(iv_class_report_grass, scaleXStart, scaleYStart);
        animatorStart.setDuration(240);

        PropertyValuesHolder scaleXEnd = PropertyValuesHolder.ofFloat("scaleX",
                1.1f, 1.0f);
        PropertyValuesHolder scaleYEnd = PropertyValuesHolder.ofFloat("scaleY",
                1.1f, 1.0f);
        ObjectAnimator animatorEnd = ObjectAnimator.ofPropertyValuesHolder(iv_class_report_grass, scaleXEnd, scaleYEnd);
        animatorEnd.setDuration(120);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorStart).before(animatorEnd);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Restores the alpha cleared in onLoadingComplete only once scaling begins, so the
                // image never shows at full size before the animation.
                iv_class_report_grass.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void showTips() {
        ll_class_list_report_tips.startAnimation(mShowAction);

        //文字随机,位置随机
        int index = new Random().nextInt(tips.length);
        tv_class_report_tips.setText(tips[index]);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_class_report_tips.getLayoutParams();

        // Unspecified measure specs give the natural size of the new text, which layout hasn't
        // measured yet.
        int uSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv_class_report_tips.measure(uSpec, uSpec);//调用此方法才可以得到view的大小
        int width = tv_class_report_tips.getMeasuredWidth();
        int height = tv_class_report_tips.getMeasuredHeight();

        int limitMargin = width / 8;
        if (index % 2 == 0) {
            layoutParams.leftMargin = limitMargin;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = limitMargin;
            layoutParams.leftMargin = 0;
        }

        tv_class_report_tips.setLayoutParams(layoutParams);

        AppLogger.d(TAG, "width : " + width);
        AppLogger.d(TAG, "height : " + height);
        AppLogger.d(TAG, "limitMargin : " + limitMargin);

        ll_class_list_report_tips.setVisibility(View.VISIBLE);
        // Removes any pending hide first, so each new tip stays up for the full two seconds.
        removeBaseMessages(HIDE_TIPS);
        sendBaseEmptyMessage(HIDE_TIPS, 2000);
    }

    private void startClickAnimation() {
        //点击动画
        iv_class_report_grass.setPivotX(iv_class_report_grass.getWidth() / 2);
        iv_class_report_grass.setPivotY(iv_class_report_grass.getHeight());
        // Keyframes 1.0, 1.05, 0.8 and 1.0 over 500 ms make a small bounce around the
        // bottom-centre pivot.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",
                1.0f, 1.05f, 0.8f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY",
                1.0f, 1.05f, 0.8f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(iv_class_report_grass, scaleX, scaleY);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The tip appears 300 ms into the bounce, posted through the base handler.
                sendBaseEmptyMessage(SHOW_TIPS, 300);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public int getScrollY(int firstVisibleItem) {
        // Returns the scroll distance past the fade threshold, or 0 when the list has no children.
        // With the header as first visible row, it stays 0 while the header's top is within
        // reportContainerHeight minus two title-bar heights and grows beyond that; once a later
        // row is first, it is titleBarHeight. Example with a 660 px header and 144 px title bar:
        // the limit is 372, so a top of -400 gives 28. An exception yields -1.
        try {
            if (classListView.getRefreshableView().getChildAt(0) == null) {
                return 0;
            }

            int offset = 0;
            if (firstVisibleItem == 1) {
                int top = headView.getTop();
                int offsetLimit = reportContainerHeight - 2 * titleBarHeight;
                offset = Math.abs(top) > offsetLimit ? Math.abs(top) - offsetLimit : 0;
            }

            if (firstVisibleItem > 1) {
                offset += titleBarHeight;
            }

            return offset;
        } catch(Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    //课程变化及时间变化广播接受者
    class ClassTaskReceiver extends BroadcastReceiver {
        /**
         * Created only by registerReceiver in this activity.
         */
        private ClassTaskReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            AppLogger.d(TAG, "action = " + action);
            // Time ticks only repaint the day or night background, while both task actions reload
            // the list silently with type 4.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                setClassReportMainBg();
            } else if ("com.quavivik.action.class_task_change".equals(action)) {
                loadUserClass(4);
            } else if (action.equals("com.quavivik.action.class_task_status_change")) {
                loadUserClass(4);
            }
        }

    }
}
