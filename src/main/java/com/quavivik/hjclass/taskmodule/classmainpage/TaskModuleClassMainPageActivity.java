/*
 * Shows the home page of one class the user has joined, read from the local class store by the
 * class id in the launching intent. A class that has not started gets a countdown placeholder. An
 * open class loads its header statistics, a week-by-week calendar and the lesson data, and shows
 * the exam-date popup and dialogs from the header data. Calendar state lives in the shared
 * CalendarController singleton, which this activity fills, listens to and resets when it is
 * destroyed. Network calls are RxJava streams added to the activity's composite disposable, except
 * the BRE test call, and their results are applied on the main thread.
 */
package com.quavivik.hjclass.taskmodule.classmainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.extension.LessonExtensionActivity;
import com.quavivik.hjclass.activity.lesson.LearningSystemLessonListV4Activity;
import com.quavivik.hjclass.activity.ordercenter.CommonWebActivity;
import com.quavivik.hjclass.adapter.model.BaseModel;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.taskmodule.CustomPlansActivity;
import com.quavivik.hjclass.taskmodule.LearningSystemLessonListForLiuxueActivity;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassMainPageInfoBean;
import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleWeekCalendarModel;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.FunctionModuleLayout;
import com.quavivik.hjclass.widgets.LearningSystemV3MoreInfoDialog;
import com.quavivik.hjclass.widgets.SettingDateDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import o.AccountManager2;
import common.ApiUrls;
import common.ClassDialogController;
import o.AppPreferences;
import o.BreTestManager;
import o.CalendarController;
import o.CheckInApi;
import o.ClassDetailDao;
import o.ClassHomepageUtils;
import o.ClassStateStore;
import o.DateUtils;
import o.ExamStateKeys;
import o.ExamTimeStore;
import o.FreeClassLauncher;
import common.FunctionModuleCallback;
import o.FunctionModuleProvider;
import o.LearningSystemCache;
import o.LoaderParamBuilder;
import android.support.annotation.Nullable;
import o.ObserverAdapter;
import o.PreferenceKeys;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import o.TaskLoadResult;
import o.TaskStatusEvent;
import o.TaskStatusListener;
import o.UrlEncoder;

public class TaskModuleClassMainPageActivity extends BaseLoaderActivity
        implements CalendarController.OnDateSelectedListener, View.OnClickListener, TaskStatusListener {

    /**
     * Handler message codes for handleBaseMessage: SHOW opens the exam/graduate popup under the
     * info icon, and HIDE closes it. SHOW posts HIDE itself with a 3000 ms delay.
     */
    private static final int SHOW_PPWINDOW_EXAMORGRADUATE_TIME = 1005;
    private static final int HIDE_PPWINDOW_EXAMORGRADUATE_TIME = 1006;


    /**
     * Request code for the class extension screen; a RESULT_OK under this code makes
     * onActivityResult reload the header data, which may carry a new expiry date.
     */
    private static final int REQUEST_CODE_CLASS_DELAY = 1001;


    private AppBarLayout mAppBar;
    private View notOpenedClassTopView, notOpenedClassContentView;
    private Button mBtnStudyData, mBtnSeeOther;
    private String mStudyDataLink;
    private ViewPager mViewPagerTop;
    private CalendarDataAdapter calendarDataAdapter;
    private ViewPager mViewPagerMainData;
    private MainDataAdapter mainDataAdapter;
    private ImageView backBtn, mTVClassInfo;
    private View mClassBulletin;
    private TextView mTVClassName, mTVRank, mTVTodayPlan, mTVWeekPlan, mTVClassProcess, mTVBack2Today;
    private TaskProcessView mTaskProcessView;
    private Button mBtnTaskModuleSubmit;
    private CommonLoadingWidget mCommonLoadingWidget;
    /**
     * Days from now until myClassDetail.class_end_time, computed in initData and again when the
     * header data carries a new expiredDate; passed to the countdown text builders.
     */
    private long graduateDay;
    private FunctionModuleLayout mFunctionModuleLayout;
    private Activity act;
    private PopupWindow mPPWindowExamOrGraduateTime;
    private TextView tvPPWindowExamOrGraduateTime;
    private View llPPWindowExamOrGraduateTimeContainer;
    /**
     * Latest header payload from requestClassTopInfoData. It is reset to null in initClassTopInfo,
     * and while it is null the bulletin, more-info, exam-date and rank actions do nothing.
     */
    private TaskModuleClassMainPageInfoBean topInfoBean;
    private TaskModuleClassAnnouncementDialog mTaskModuleClassAnnouncementDialogDialog;
    private LearningSystemV3MoreInfoDialog moreInfoDialog;
    private String mClassID;
    private View classBulletinRedDot;
    private ClassModel.ClassDetail myClassDetail;
    private ClassDialogController mDialogController;
    private boolean classIsOpen;
    private boolean classIsLeave;
    /**
     * Horizontal shift, in pixels, that lines the popup's right side up with the info icon;
     * computed once in initPPWindow.
     */
    private int popWindowOffsetX;
    private int classValidDate;

    /**
     * Launch helper; checkData reads the class id back from the "class_id" extra to look up the
     * class detail.
     */
    public static void start(Activity activity, String classId) {
        Intent intent = new Intent(activity, TaskModuleClassMainPageActivity.class);
        intent.putExtra("class_id", classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews runs before checkData because checkData leads to initData,
        // and initPPWindow measures the info icon found by initViews. isFirst is set so that the
        // first onResume does not repeat the loads started by showView.
        super.onCreate(savedInstanceState);
        isFirst = true;
        act = this;
        setContentView(R.layout.task_module_scroll_parent);
        initDialogController();
        initViews();
        // A class id with no stored detail for the current user closes the page before any data is
        // requested.
        if (!checkData(getIntent())) {
            finish();
        } else {
            initPPWindow();
            initClassTopInfo();
            initFunctionModule();
            showView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with an unknown class leaves the page showing the current class; a valid
        // one replaces the class fields in checkData and redraws the header and the modules.
        if (!checkData(intent)) {
            return;
        }
        initClassTopInfo();
        initFunctionModule();
        showView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first; the header and calendar refresh inside
        // updateHeaderAndCalendarDataOnResume is skipped on the first resume.
        loadClassBreTest();
        updateHeaderAndCalendarDataOnResume();
        // The dialog controller is only fed once a class detail with a positive id has been
        // loaded, so a page that finished in onCreate never reaches it.
        if (mDialogController != null && myClassDetail != null && myClassDetail.class_id > 0) {
            String classId = String.valueOf(myClassDetail.class_id);
            mDialogController.updateClassInfo(classId, myClassDetail.class_open_time, myClassDetail.class_short_name);
            mDialogController.updateOpenState(classId, classIsOpen);
            mDialogController.refresh(classId);
            mDialogController.loadPopups(classId);
        }
    }

    @Override
    protected void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PPWINDOW_EXAMORGRADUATE_TIME:
                // The popup is shown only if it is not already showing and the activity is still
                // alive; the negative x offset moves it left so its right side sits near the icon.
                // Worked example: popup 300 px, icon 60 px, padding 15 px gives an offset of 225,
                // so the popup's right edge lands 15 px right of the icon's right edge.
                if (!mPPWindowExamOrGraduateTime.isShowing() && mTVClassInfo != null && !isFinishing()) {
                    mPPWindowExamOrGraduateTime.showAsDropDown(mTVClassInfo, -popWindowOffsetX, getResources().getDimensionPixelOffset(R.dimen.padding_2_normal));
                    sendBaseEmptyMessage(HIDE_PPWINDOW_EXAMORGRADUATE_TIME, 3000L);
                }

                break;
            case HIDE_PPWINDOW_EXAMORGRADUATE_TIME:
                if (!isFinishing() && mPPWindowExamOrGraduateTime != null) {
                    mPPWindowExamOrGraduateTime.dismiss();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton state this page wrote (selected index, summary list, class id,
        // submit button and listeners) so the next page does not inherit it.
        CalendarController.reset();
    }

    @Override
    public void onSelected(int index) {
        // selectedIndex holds the flat index of today's entry found by initCalendarData, or -1
        // when today is not in the calendar.
        int todayIndex = CalendarController.getInstance().selectedIndex;
        boolean isToday = DateUtils.isToday(CalendarController.getInstance().getDateAt(index));
        // The back-to-today link is shown whenever today is not in the calendar or the selected
        // day is not today; it is hidden only when today is selected.
        if (todayIndex == -1 || !isToday) {
            mTVBack2Today.setVisibility(View.VISIBLE);
        } else {
            mTVBack2Today.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_class_bulletin:
                // Opening the bulletin once stores false under the per-user red-dot key, so
                // isRedDotVisible hides the dot on later visits too.
                if (classBulletinRedDot != null && classBulletinRedDot.getVisibility() == View.VISIBLE) {
                    AppPreferences.getInstance(MainApplication.getContext()).putBoolean(PreferenceKeys.getRedDotKey(AccountManager2.getUserId()), false);
                    classBulletinRedDot.setVisibility(View.GONE);
                }
                showClassMoreBulletinDialog();
                break;
            case R.id.btn_class_info:
                showClassMoreInfoDialog();
                break;
            case R.id.btn_classindex_class_not_begin_goto_lesson_list:
                // Reserve type 10 opens LearningSystemLessonListForLiuxueActivity; every other
                // type opens the V4 lesson list.
                if (myClassDetail.class_reserve_type == 10) {
                    LearningSystemLessonListForLiuxueActivity.start(this, mClassID);
                } else {
                    LearningSystemLessonListV4Activity.start(this, mClassID);
                }
                break;
            case R.id.btn_learning_data:
                // The listener for this button is only attached in updateClassTopInfo, and the
                // link comes from the statistics; an empty link makes the tap do nothing. The link
                // is URL-encoded because it is passed as the url query parameter of the in-app
                // browser URI.
                if (!TextUtils.isEmpty(mStudyDataLink)) {
                    boolean isOnlineClass = LearningSystemCache.isOnlineClass(AccountManager2.getUserId(), mClassID);
                    BIUtils.onEvent(MainApplication.getContext(), "class_studyreport", new String[]{"classid","classtype"},
                            new String[]{mClassID, isOnlineClass?"1":"0"});
                    FreeClassLauncher.openWebPage(this,
                            "appclass3://app.example/webbrowser?hidenav=1&url=" + UrlEncoder.encode(mStudyDataLink));
                }

                break;
            case R.id.tv_task_module_rank: {
                // The rank view is disabled when the rank is -1 or 0, so this opens the daily
                // ranking page only when a real rank was shown.
                if (topInfoBean != null) {
                    FreeClassLauncher.openWebPage(this, topInfoBean.getDayRankLink());
                }
            }
            break;
            case R.id.ll_1btn_popupwindow_learning_system_v3: {
                // The more-info dialog tags its single-button row with the button's label string,
                // and the label is compared to string resources to pick get-book or extension.
                if (v.getTag() instanceof String) {
                    String clickResource = (String) v.getTag();
                    if (TextUtils.equals(getString(R.string.get_book), clickResource)) {
                        goToGetBook();
                        BIUtils.onEventWithoutParams(act, "class_myClass_info_getBook");
                        return;
                    } else if (TextUtils.equals(getString(R.string.extension), clickResource)) {
                        goToExtension();
                        BIUtils.onEventWithoutParams(act, "class_myClass_info_delay");
                        return;
                    }

                    return;
                }
            }
            break;
            case R.id.tv_setting_exam_time_popupwindow_learning_system_v3:
                showSettingExamTimeDialog();
                break;
            case R.id.ll_pp_container_learning_system_more: {
                if (v.getTag() instanceof String) {
                    String tag = (String) v.getTag();
                    // Only the "exam" tag reacts to a tap on the popup; the "graduate" tag set by
                    // showExamOrGraduateTimePPWindowIfNeed makes the tap do nothing.
                    if ("exam".equals(tag)) {
                        showSettingExamTimeDialog();
                        dismissPPWindow();
                    }
                }
                return;
            }
            case R.id.ll_get_book_popupwindow_learning_system_v3:
                goToGetBook();
                break;
            case R.id.ll_extension_popupwindow_learning_system_v3:
                goToExtension();
                break;
            case R.id.tv_update_study_plan:
                CustomPlansActivity.start(act, mClassID);
                break;
            case R.id.tv_class_summary: {
                // The summary view's tag holds the URL of the page to open.
                FreeClassLauncher.openWebPage(act, (String) v.getTag());
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the extension screen with RESULT_OK reloads the header data, which can
        // carry a new expiredDate that moves the end date and graduateDay.
        if (requestCode == REQUEST_CODE_CLASS_DELAY && resultCode == Activity.RESULT_OK) {
            requestClassTopInfoData();
        }
    }

    @Override
    protected void doOnLoadFinished(int loaderId, TaskLoadResult result) {
        switch (loaderId) {
            // Loader 61 is the exam-time update started by postExamTime. Loader 75, the lesson
            // data, is not handled here.
            case 61:
                handleSetExamTimeResult(result);
                break;

        }
    }

    /**
     * onResume时重新请求顶部信息和日历数据，并更新Header的条目。
     */
    public void updateHeaderAndCalendarDataOnResume() {
        // 班级未开课则不请求
        if (!classIsOpen) {
            // A class that has not started keeps its placeholder view and has no header or
            // calendar to refresh.
            return;
        }
        // 首次进入页面
        if (!isFirst) {
            // On later resumes the header and the calendar are fetched again. The new week data is
            // written into the existing TopCalendarLayout pages by position, instead of rebuilding
            // the adapter as requestCalendarData does.
            requestClassTopInfoData();
            ObserverAdapter subscribe = CheckInApi.getCalendarData(mClassID, DateUtils.formatDate(System.currentTimeMillis()), 3).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(@Nullable Object o) {
                            BaseDataBean baseDataBean = (BaseDataBean) o;
                            if ((baseDataBean != null) && (baseDataBean.data != null) && (baseDataBean.isSuccess()) && (baseDataBean.data instanceof TaskModuleCalendarModel)) {
                                TaskModuleCalendarModel calendarModel = (TaskModuleCalendarModel) baseDataBean.data;
                                if (calendarModel != null) {
                                    List<TaskModuleWeekCalendarModel> list = initCalendarData(calendarModel);
                                    if (list != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            TaskModuleWeekCalendarModel mWeekCalendarModel = list.get(i);
                                            // Week i from the new response goes to page i of the
                                            // existing adapter; pages that do not exist
                                            // (getCalendarLayout returning null) are skipped.
                                            CalendarDataAdapter adapter = (CalendarDataAdapter) mViewPagerTop.getAdapter();
                                            if (adapter != null) {
                                                TopCalendarLayout topCalendarLayout = adapter.getCalendarLayout(i);
                                                if (topCalendarLayout != null) {
                                                    topCalendarLayout.setCalendarWeekData(mWeekCalendarModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(@Nullable Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            getCompositeDisposable().add(subscribe);
        } else {
            // The first resume after onCreate only clears the flag, because showView has already
            // started the same requests.
            isFirst = false;
        }
    }

    /**
     * Returns false for a null intent or when the local store has no detail for this user and
     * class id. On success it sets mClassID and myClassDetail and then derives the open state and
     * dates in initData.
     */
    private boolean checkData(Intent intent) {
        if (intent == null) {
            return false;
        }
        String classID = intent.getStringExtra("class_id");
        ClassModel.ClassDetail classDetail = ClassDetailDao.getClassDetail(AccountManager2.getUserId(), classID);
        if (classDetail == null) {
            return false;
        }
        mClassID = classID;
        myClassDetail = classDetail;
        initData();
        return true;
    }

    private void initDialogController() {
        // The controller shares the activity's composite disposable, so its requests are tied to
        // the same lifetime as this page's own calls.
        mDialogController = new ClassDialogController(this, getCompositeDisposable());
        mDialogController.setAutoCheck(true);
    }

    private void initData() {
        // graduateDay counts from now to the end date; classIsOpen decides in showView between the
        // placeholder and the full page.
        graduateDay = DateUtils.getDaysFromNow(myClassDetail.class_end_time);
        classValidDate = myClassDetail.class_valid_date;
        classIsOpen = ClassHomepageUtils.isClassOpen(myClassDetail);
        classIsLeave = myClassDetail.is_leave;
    }

    private void initViews() {
        mAppBar = (AppBarLayout) findViewById(R.id.abl_top);
        notOpenedClassTopView = findViewById(R.id.notOpenedClassView);
        notOpenedClassContentView = findViewById(R.id.class_not_begin_container);
        mViewPagerTop = (ViewPager) findViewById(R.id.vp_top_calendar);

        backBtn = (ImageView) findViewById(R.id.btn_back);
        mTVClassName = (TextView) findViewById(R.id.class_name);
        mClassBulletin = findViewById(R.id.btn_class_bulletin);
        classBulletinRedDot = findViewById(R.id.class_bulletin_red_dot);
        mTVClassInfo = (ImageView) findViewById(R.id.btn_class_info);
        mTVRank = (TextView) findViewById(R.id.tv_task_module_rank);
        mTVTodayPlan = (TextView) findViewById(R.id.tv_task_module_today_plan);
        mTVWeekPlan = (TextView) findViewById(R.id.tv_task_module_week_complete);
        mTVClassProcess = (TextView) findViewById(R.id.tv_class_process);
        mTVBack2Today = (TextView) findViewById(R.id.tv_task_module_back_to_today);
        mTaskProcessView = (TaskProcessView) findViewById(R.id.view_task_process);

        mViewPagerMainData = (ViewPager) findViewById(R.id.vp_main_data);
        mFunctionModuleLayout = (FunctionModuleLayout) findViewById(R.id.fun_module);
        mCommonLoadingWidget = (CommonLoadingWidget) findViewById(R.id.loading_task_module_main_page);
        // A reload from the error state fetches only the calendar, because the loading widget is
        // tied to the calendar request.
        mCommonLoadingWidget.setLoadErrorIcon(R.drawable.home_blank_load);
        mBtnTaskModuleSubmit = (Button) findViewById(R.id.btn_task_module_submit);
        mBtnStudyData = (Button) findViewById(R.id.btn_learning_data);
        mBtnSeeOther = (Button) findViewById(R.id.btn_classindex_class_not_begin_goto_lesson_list);

        notOpenedClassTopView.setVisibility(View.GONE);
        notOpenedClassTopView.setBackgroundResource(R.drawable.task_module_class_mainpage_bg);

        backBtn.setOnClickListener(this);
        mClassBulletin.setOnClickListener(this);
        mTVClassInfo.setOnClickListener(this);
        mBtnSeeOther.setOnClickListener(this);
        mTVRank.setOnClickListener(this);

        mCommonLoadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                requestCalendarData();
            }
        });
        // Both adapters start empty. The calendar adapter gets its pages from requestCalendarData,
        // and the main-data adapter is given the class fields set by checkData through update in
        // that method.
        calendarDataAdapter = new CalendarDataAdapter(null);
        mainDataAdapter = new MainDataAdapter(getSupportFragmentManager(), mClassID, myClassDetail, classIsOpen, this);
        // The controller binds the calendar pager and the main-data pager so that moving one can
        // move the other, using the selected index it keeps.
        CalendarController.getInstance().bindViewPagers(mViewPagerTop, mViewPagerMainData);
        mViewPagerTop.setAdapter(calendarDataAdapter);
        mViewPagerMainData.setAdapter(mainDataAdapter);
        // Keeps seven pages on each side of the current one alive in the main-data pager.
        mViewPagerMainData.setOffscreenPageLimit(7);
    }

    private void initFunctionModule() {
        // Default modules are shown at once; loadClassFunctionModule replaces them if the server
        // returns a non-empty module list.
        mFunctionModuleLayout.setData(FunctionModuleProvider.getDefaultModules());
        mFunctionModuleLayout.setCallback(new FunctionModuleCallback(mClassID, myClassDetail.class_reserve_type));
    }

    private void initClassTopInfo() {
        // Clears the previous header payload and shows placeholders so a new class from
        // onNewIntent never displays the old class's numbers.
        topInfoBean = null;
        if (myClassDetail != null) {
            if (myClassDetail.class_short_name != null) {
                mTVClassName.setText(myClassDetail.class_short_name);
            }
        }
        mTVTodayPlan.setText("--");
        mTVWeekPlan.setText("--");
        mTVRank.setText("--");
        mTVClassProcess.setText("0");
        mTaskProcessView.setTaskProcess(0.0f);
    }

    private void initPPWindow() {
        // Builds the exam/graduate popup once; handleBaseMessage shows and hides it, and its
        // container click goes to onClick.
        View mPPWindowViewExamOrGraduateTime = LayoutInflater.from(this).inflate(R.layout.pp_learning_system_more, null, true);
        llPPWindowExamOrGraduateTimeContainer = mPPWindowViewExamOrGraduateTime.findViewById(R.id.ll_pp_container_learning_system_more);
        tvPPWindowExamOrGraduateTime = (TextView) mPPWindowViewExamOrGraduateTime.findViewById(R.id.tv_pp_learning_system_more);
        llPPWindowExamOrGraduateTimeContainer.setOnClickListener(this);
        mPPWindowExamOrGraduateTime = new PopupWindow(mPPWindowViewExamOrGraduateTime, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPPWindowExamOrGraduateTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup, by the timer or by a tap, stores "false" with the current
                // time under the user and class key. showExamOrGraduateTimePPWindowIfNeed only
                // shows the popup while this stored value is empty, so it appears once per user
                // and class.
                ExamTimeStore.putValue(ExamStateKeys.buildKey(AccountManager2.getUserId(), mClassID), "false",
                        DateUtils.currentTime());
            }
        });

        // Views that are not yet attached have no size, so both are measured with UNSPECIFIED
        // specs to get the widths used for popWindowOffsetX.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mPPWindowViewExamOrGraduateTime.measure(widthSpec, heightSpec);
        mTVClassInfo.measure(widthSpec, heightSpec);
        popWindowOffsetX = mPPWindowViewExamOrGraduateTime.getMeasuredWidth() - mTVClassInfo.getMeasuredWidth()
                - getResources().getDimensionPixelSize(R.dimen.padding_5_normal);
    }

    private void showView() {
        // The module list is fetched for both open and not-started classes; only the open state
        // decides between the placeholder and the data loads.
        loadClassFunctionModule(mClassID);
        if (!classIsOpen) {
            showNotOpenView();
        } else {
            // The red dot is visible by default and stays hidden once the bulletin has been
            // opened.
            classBulletinRedDot.setVisibility(isRedDotVisible() ? View.VISIBLE : View.GONE);
            loadData();
        }
    }

    private void showNotOpenView() {
        // Blocks dragging of the app bar because the not-started placeholder has no calendar to
        // collapse.
        toggleScroll(false);

        // A start date that has already passed would give a negative count, so it is clamped to
        // show 0 days remaining.
        long deltaDay = DateUtils.getDaysFromNow(myClassDetail.class_begin_time);
        if (deltaDay < 0)
            deltaDay = 0;
        ((TextView) findViewById(R.id.tv_classindex_class_remain_time)).setText(String.valueOf(deltaDay));
        ((TextView) findViewById(R.id.tv_classindex_class_begin_time)).setText(DateUtils.toDisplayDate(myClassDetail.class_begin_time));
        ((TextView) findViewById(R.id.tv_classindex_validity)).setText(myClassDetail.class_valid_date + this.getString(R.string.unit_day));

        this.notOpenedClassTopView.setVisibility(View.VISIBLE);
        notOpenedClassContentView.setVisibility(View.VISIBLE);
        // The bulletin and info icons are made INVISIBLE rather than GONE, so they keep their
        // space in the header.
        mClassBulletin.setVisibility(View.INVISIBLE);
        mTVClassInfo.setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_class_top_info).setVisibility(View.GONE);
        mViewPagerTop.setVisibility(View.GONE);
        mTVBack2Today.setVisibility(View.INVISIBLE);

        mCommonLoadingWidget.setVisibility(View.GONE);
        mViewPagerMainData.setVisibility(View.GONE);
        mBtnTaskModuleSubmit.setVisibility(View.GONE);
    }

    public void toggleScroll(final boolean enabled) {
        // The drag callback's canDrag returns the captured flag, so true lets the user drag the
        // app bar and false blocks it. A fresh Behavior is created when the layout params carry
        // none.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        AppBarLayout.Behavior mBehavior = behavior;
        if (behavior == null) {
            mBehavior = new AppBarLayout.Behavior();
        }

        AppBarLayout.Behavior.DragCallback dragCallback = new AppBarLayout.Behavior.DragCallback() {

            @Override
            public boolean canDrag(@Nullable AppBarLayout appBarLayout) {
                return enabled;
            }
        };

        mBehavior.setDragCallback(dragCallback);
    }

    private void showExamOrGraduateTimePPWindowIfNeed(TaskModuleClassMainPageInfoBean.ExamInfo examInfoBean) {
        // No exam info in the header payload means no popup.
        if (examInfoBean == null) {
            return;
        }
        String examTimeState = ExamTimeStore.getValue(ExamStateKeys.buildKey(AccountManager2.getUserId(), mClassID));
        // An empty stored state means the popup has not been dismissed for this user and class
        // yet; the popup's dismiss listener writes the value that stops it from showing again.
        if (TextUtils.isEmpty(examTimeState)) {
            // A finished exam tags the container "exam", so a tap opens the exam-date dialog;
            // otherwise it is tagged "graduate" and the tap does nothing.
            if (examInfoBean.isFinished()) {
                llPPWindowExamOrGraduateTimeContainer.setTag("exam");
            } else {
                llPPWindowExamOrGraduateTimeContainer.setTag("graduate");
            }

            String examDate = examInfoBean.getTitle();
            // The exam title is used as the exam date, and its day count from now, narrowed to
            // int, goes into the countdown text together with the passed and finished flags and
            // graduateDay.
            String countdownText = ClassHomepageUtils.formatCountdownText(true, examInfoBean.getTitle(), Long
                    .valueOf(DateUtils.getDaysFromNow(examDate)).intValue(), examInfoBean.isPassed(), examInfoBean.isFinished(), graduateDay);
            tvPPWindowExamOrGraduateTime.setText(countdownText);
            // Showing goes through the handler (delay 0), and the SHOW branch checks again that
            // the popup is not already showing and the activity is not finishing.
            this.sendBaseEmptyMessage(SHOW_PPWINDOW_EXAMORGRADUATE_TIME, 0L);
        }
    }

    private void dismissPPWindow() {
        if (isFinishing()) {
            return;
        }
        if (mPPWindowExamOrGraduateTime != null) {
            mPPWindowExamOrGraduateTime.dismiss();
        }
    }

    private void showClassMoreBulletinDialog() {
        // A bulletin dialog is opened only when the header payload has at least one billboard
        // item, and never twice at once.
        if (topInfoBean == null || topInfoBean.getBillboard() == null || topInfoBean.getBillboard().size() == 0) {
            return;
        }
        if (mTaskModuleClassAnnouncementDialogDialog != null && mTaskModuleClassAnnouncementDialogDialog.isShowing()) {
            return;
        }

        // The dialog is created once and reused. It is placed at the top, shifted down by
        // padding_40_normal, at full width, and gets fresh data on each show.
        if (mTaskModuleClassAnnouncementDialogDialog == null) {
            mTaskModuleClassAnnouncementDialogDialog = new TaskModuleClassAnnouncementDialog(this);
            mTaskModuleClassAnnouncementDialogDialog.setCanceledOnTouchOutside(true);
            Window window = mTaskModuleClassAnnouncementDialogDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams params = window.getAttributes();
                params.y = getResources().getDimensionPixelOffset(R.dimen.padding_40_normal);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
        mTaskModuleClassAnnouncementDialogDialog.setData(topInfoBean);
        mTaskModuleClassAnnouncementDialogDialog.show();
    }

    private void hideClassMoreBulletinDialog() {
        if (mTaskModuleClassAnnouncementDialogDialog != null) {
            mTaskModuleClassAnnouncementDialogDialog.dismiss();
        }
    }

    private void showClassMoreInfoDialog() {
        if (topInfoBean == null) {
            return;
        }
        if (moreInfoDialog != null && moreInfoDialog.isShowing()) {
            return;
        }

        if (moreInfoDialog == null) {
            moreInfoDialog = new LearningSystemV3MoreInfoDialog(this);
            moreInfoDialog.setCanceledOnTouchOutside(true);
            // The activity is the dialog's action listener, so the dialog's get-book, extension
            // and exam-time buttons arrive in onClick under their view ids.
            moreInfoDialog.setActionListener(this);
            Window window = moreInfoDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams params = window.getAttributes();
                params.y = getResources().getDimensionPixelOffset(R.dimen.padding_40_normal);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
        moreInfoDialog.bindClassInfo(topInfoBean, myClassDetail);
        moreInfoDialog.show();
    }

    private void hideClassMoreInfoDialog() {
        if (moreInfoDialog != null) {
            moreInfoDialog.dismiss();
        }
    }

    private void showSettingExamTimeDialog() {
        // The exam date dialog needs the header payload's exam info; its title is the current exam
        // date used as the dialog's start value.
        if (topInfoBean == null) {
            return;
        }
        if (topInfoBean.getExamInfo() == null) {
            return;
        }
        String examDate = topInfoBean.getExamInfo().getTitle();
        BIUtils.onEvent(this, "class_myClass_examClock", new String[]{"class_id"},
                new String[]{mClassID});
        SettingDateDialog.newInstance(examDate).setCallback(new SettingDateDialog.Callback() {
            @Override
            public void onDateSelected(final Date newValue) {
                BIUtils.onEvent(act, "class_myClass_examClock_confirm",
                        new String[]{"class_id"}, new String[]{mClassID});
                try {
                    // Both the class end date and the picked date are handled as yyyy-MM-dd. A
                    // date on or before the end date is posted at once; a later date first needs
                    // the user to confirm in a CommonDialog. Cancelling that dialog posts nothing.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date classEndTime = sdf.parse(myClassDetail.class_end_time);
                    final String transformedDate = sdf.format(newValue);
                    if (newValue.getTime() <= classEndTime.getTime()) {
                        postExamTime(mClassID, transformedDate);
                    } else {
                        final CommonDialog dialog = new CommonDialog(act);
                        dialog
                                .setCancelText(R.string.cancel)
                                .setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .setConfirmText(R.string.confirm)
                                .setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        BIUtils
                                                .onEvent(act, "class_myClass_examClock_overtimeConfirm", new String[]{"class_id"}, new String[]{mClassID});
                                        postExamTime(mClassID, transformedDate);
                                    }
                                })
                                .setMessage(R.string.new_classindex_exam_time_over_class_end_time).show();
                    }
                } catch (Exception e) {
                    // A class end date that does not parse lands here, and no exam time is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show(getSupportFragmentManager(), "setting exam time dialog");
    }

    /**
     * Starts loader 61 with the class id and the new date; doOnLoadFinished sends the result to
     * handleSetExamTimeResult.
     */
    private void postExamTime(String classId, String examTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("class_exam_time", examTime);
        startLoader(61, params);
    }

    private void handleSetExamTimeResult(TaskLoadResult result) {
        if (result != null) {
            // resultCode 1 counts as success. The date is read back from the result extras under
            // class_exam_time, the key postExamTime sends, and the more-info dialog's exam text is
            // rebuilt from it if that dialog exists.
            if (result.resultCode == 1) {
                String dateString = (String) result.extras.get("class_exam_time");
                SpannableString countdownText = ClassHomepageUtils.buildExamInfoText(true, dateString, Long
                                .valueOf(DateUtils.getDaysFromNow(dateString)).intValue(), false, true,
                        R.color.progress_color_v2, graduateDay);
                if (moreInfoDialog != null) {
                    moreInfoDialog.setExamInfoText(countdownText, true);
                }
            } else {
                BaseModel baseModel = (BaseModel) result.data;
                String defaultString = getString(com.quavivik.hjclass.R.string.new_classindex_exam_time_set_failed);
                // A failure shows the server message when the result carries a non-empty one, and
                // the generic failure string otherwise; a null result also shows the generic
                // string.
                String resultValue = (baseModel != null && !TextUtils.isEmpty(baseModel.message)) ? baseModel.message : defaultString;
                HJToast.showToast(resultValue);
            }
        } else {
            HJToast.showToast(getString(com.quavivik.hjclass.R.string.new_classindex_exam_time_set_failed));
        }
    }

    private void goToExtension() {
        // The more-info dialog is closed before leaving. The screen is opened for a result so that
        // a successful extension reloads the header through onActivityResult.
        hideClassMoreInfoDialog();
        Intent intent = new Intent(act, LessonExtensionActivity.class);
        intent.putExtra("classId", mClassID);
        startActivityForResult(intent, REQUEST_CODE_CLASS_DELAY);
        BIUtils.onEvent(act, "class_myClass_delay", new String[]{"class_id"}, new String[]{mClassID});
    }

    private void goToGetBook() {
        // Without a network connection the user only gets a toast; otherwise the class id is
        // formatted into the apply URL and opened in the common web screen.
        if (!ClassHomepageUtils.isNetworkAvailable()) {
            HJToast.showRes(R.string.prompt_network_disconnect);
            return;
        }
        hideClassMoreInfoDialog();
        String url = String.format(ApiUrls.CLASS_APPLY_URL, mClassID);
        CommonWebActivity.startCommonWebActivity(act, url, getResources().getString(R.string.apply_books));
    }

    private void loadData() {
        // Lesson data goes through loader 75, while the header and the calendar use their own Rx
        // requests; the three run independently.
        loadLessonData();
        requestClassTopInfoData();
        requestCalendarData();
    }

    private void loadClassBreTest() {
        // Skipped when offline. processBreTest runs on an io thread with a TaskLoadResult whose
        // extras hold only the class id, and the emitted empty string and any error are ignored.
        if (!ClassHomepageUtils.isNetworkAvailable()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("classId", mClassID);
                TaskLoadResult result = new TaskLoadResult();
                result.extras = params;
                BreTestManager.processBreTest(result);
                emitter.onNext("");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        onDone((String) o);
                    }

                    public void onDone(String result) {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadClassFunctionModule(final String classId) {
        // Requests the module list for the class; the response goes straight to
        // updateClassFunctionModule, and errors leave the default modules in place.
        ObserverAdapter subscribe = CheckInApi.getModules(classId, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@Nullable Object o) {
                        BaseDataBean response = (BaseDataBean) o;
                        updateClassFunctionModule(response);
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        getCompositeDisposable().add(subscribe);
    }

    public void updateClassFunctionModule(@Nullable BaseDataBean response) {
        // Only a successful response holding ClassExtendData with at least one module replaces the
        // layout's data; anything else keeps what is shown.
        if ((response != null) && (response.data != null) && (response.isSuccess()) && (response.data instanceof ClassExtendModel.ClassExtendData)) {
            ClassExtendModel.ClassExtendData data = (ClassExtendModel.ClassExtendData) response.data;
            List<ClassExtendModel.ClassExtendDataItem> modules = data.getModules();
            if ((modules != null) && (modules.size() > 0)) {
                mFunctionModuleLayout.setData(modules);
            }

        }

    }

    private void loadLessonData() {
        startLoader(75, LoaderParamBuilder.buildLessonParams(mClassID));
    }


    // 班级总览顶部明信片
    private void requestClassTopInfoData() {
        // Errors are ignored, so a failed request leaves the "--" placeholders from
        // initClassTopInfo or the last good values.
        ObserverAdapter subscribe = CheckInApi.getTopInfo(mClassID, 3).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@Nullable Object o) {
                        BaseDataBean response = (BaseDataBean) o;
                        if ((response != null) && (response.data != null) && (response.isSuccess()) && (response.data instanceof TaskModuleClassMainPageInfoBean)) {
                            TaskModuleClassMainPageInfoBean infoBean = (TaskModuleClassMainPageInfoBean) response.data;
                            updateClassTopInfo(infoBean);
                        }
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        getCompositeDisposable().add(subscribe);
    }

    private void updateClassTopInfo(TaskModuleClassMainPageInfoBean infoBean) {
        topInfoBean = infoBean;

        // A non-empty expiredDate is reformatted to yyyy-MM-dd and replaces the class end date in
        // memory and in ClassStateStore. graduateDay is recomputed so the countdowns, the exam
        // date check and the calendar's classEndTime all use the new date.
        if (!TextUtils.isEmpty(topInfoBean.expiredDate)) {
            String dateStr = DateUtils.format(DateUtils.parseTime(topInfoBean.expiredDate), "yyyy-MM-dd");
            if (!TextUtils.isEmpty(dateStr)) {
                myClassDetail.class_end_time = dateStr;
                graduateDay = DateUtils.getDaysFromNow(myClassDetail.class_end_time);
                ClassStateStore.setClassEndTime(AccountManager2.getUserId(), mClassID, dateStr);
            }
        }

        TaskModuleClassMainPageInfoBean.StatisticsInfo staticsticsInfo = infoBean.getStatisticsInfo();
        if (staticsticsInfo != null) {
            String todayFinish = String.valueOf(staticsticsInfo.getTodayFinishedCount());
            String todayTotal = String.valueOf(staticsticsInfo.getTodayPlanFinishedCount());
            String weekFinish = String.valueOf(staticsticsInfo.getWeekFinishedDays());
            String weekTotal = String.valueOf(staticsticsInfo.getWeekPlanFinishedDays());
            String rank = String.valueOf(staticsticsInfo.getYesterdayRank());
            String classProgress = staticsticsInfo.getLearningRate();
            mStudyDataLink = staticsticsInfo.getLearningStatisticsUrl();
            mBtnStudyData.setOnClickListener(this);
            // Shown as finished/total, for example 3 of 5 gives "3/5". The 1.5x size span starts
            // at index 0 and is as long as the total's digit count.
            String todayPlan = todayFinish + "/" + todayTotal;
            String weekPlan = weekFinish + "/" + weekTotal;
            SpannableStringBuilder builderToday = new SpannableStringBuilder(todayPlan);
            builderToday.setSpan(new RelativeSizeSpan(1.5f), 0, todayTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTVTodayPlan.setText(builderToday);
            SpannableStringBuilder builderWeek = new SpannableStringBuilder(weekPlan);
            builderWeek.setSpan(new RelativeSizeSpan(1.5f), 0, weekTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTVWeekPlan.setText(builderWeek);

            // The rank arrives as a number turned into a string: -1 and 0 each show their own
            // no-rank text and disable the ranking link, and any other value is formatted into the
            // yesterday-rank text.
            if ("-1".equals(rank)) {
                mTVRank.setText(R.string.no_rank_show);
                mTVRank.setEnabled(false);
            } else if ("0".equals(rank)) {
                mTVRank.setText(R.string.no_rank);
                mTVRank.setEnabled(false);
            } else {
                String rankString = String.format(getString(R.string.yesterday_rank), rank);
                mTVRank.setText(rankString);
                mTVRank.setEnabled(true);
            }

            mTVClassProcess.setText(classProgress);
            // The learning rate is a percentage string scaled to a 0..1 fraction for the progress
            // view, for example "45" gives 0.45.
            mTaskProcessView.setTaskProcess(Float.parseFloat(classProgress) / 100);
        }
        String bulletin = null;
        String bulletinLink = null;
        List<TaskModuleClassMainPageInfoBean.BillboardItem> billboard = infoBean.getBillboard();
        // Only the first billboard item feeds the controller's bulletin; with no items, null text
        // and link are passed and showBulletin is still called.
        if (billboard != null && billboard.size() > 0) {
            bulletin = topInfoBean.getBillboard().get(0).getBulletin();
            bulletinLink = topInfoBean.getBillboard().get(0).getBulletinLink();
        }
        mDialogController.showBulletin(mClassID, bulletin, bulletinLink, false);
        // Runs after the end date may have changed above, so the countdown uses the updated
        // graduateDay.
        showExamOrGraduateTimePPWindowIfNeed(topInfoBean.getExamInfo());
    }

    /**
     * True from onCreate until the first onResume; updateHeaderAndCalendarDataOnResume reads it to
     * skip the duplicate refresh right after the first load.
     */
    private boolean isFirst = true;

    // 日历
    private void requestCalendarData() {
        // Dragging is blocked and the loading widget set to state 1 until the calendar arrives;
        // success turns dragging back on in handleCalendarList.
        toggleScroll(false);
        mCommonLoadingWidget.updateLoadingWidget(1);
        ObserverAdapter subscribe = (ObserverAdapter) CheckInApi.getCalendarData(mClassID, DateUtils.formatDate(System.currentTimeMillis()), 3)
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function() {
                    public ObservableSource<List<TopCalendarLayout>> buildCalendarStream(BaseDataBean response) throws Exception {
                        // A ReplaySubject keeps its single emission or error after it has
                        // completed, so flatMap still receives the week pages or the error
                        // although everything is pushed before the subject is returned.
                        ReplaySubject subject = ReplaySubject.create();
                        if (response == null || response.data == null || !response.isSuccess()) {

                            // A missing, failed or wrongly typed response becomes an error, which
                            // onError below turns into the empty-calendar state.
                            subject.onError(new Throwable("error happen"));
                        } else {
                            if (!(response.data instanceof TaskModuleCalendarModel)) {
                                subject.onError(new Throwable("error happen"));
                            } else {
                                TaskModuleCalendarModel calendarModel = (TaskModuleCalendarModel) response.data;
                                List<TaskModuleWeekCalendarModel> list = initCalendarData(calendarModel);
                                List<TopCalendarLayout> topCalendarLayoutList = new ArrayList<>();
                                if (list != null) {
                                    // The shared controller gets today's date, the class end date,
                                    // the submit button and the class id before the pages are
                                    // built, so the calendar pages and the day selection can read
                                    // them.
                                    String todayDate = DateUtils.formatDate(new Date(), 0, "-");
                                    String finalCourseDate = myClassDetail.class_end_time;
                                    CalendarController.getInstance().todayDate = todayDate;
                                    CalendarController.getInstance().classEndTime = finalCourseDate;
                                    CalendarController.getInstance().submitButton = mBtnTaskModuleSubmit;
                                    CalendarController.getInstance().classId = mClassID;
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        final TaskModuleWeekCalendarModel weekModel = list.get(i);
                                        TopCalendarLayout topCalendarLayout = new TopCalendarLayout(TaskModuleClassMainPageActivity.this);
                                        if (weekModel != null) {
                                            topCalendarLayout.setCalendarWeekData(weekModel);
                                            topCalendarLayout.setOnCalendarClickListener(new TopCalendarLayout.OnCalendarClickListener() {
                                                // A tap on day position within a week logs its task
                                                // status and selects that day through the
                                                // controller; weeks without a day list ignore taps.
                                                public void onCalendarClick(int position) {
                                                    if (weekModel.weekDaysList != null) {
                                                        sendBIStatusByTask(weekModel.weekDaysList.get(position));
                                                        CalendarController.getInstance().selectDay(position);
                                                    }
                                                }
                                            });
                                            // Null week entries get no page, so the page list can
                                            // be shorter than the week list.
                                            topCalendarLayoutList.add(topCalendarLayout);
                                        }
                                    }
                                }
                                subject.onNext(topCalendarLayoutList);
                                subject.onComplete();
                            }
                        }
                        return subject;
                    }

                    public Object apply(Object o) throws Exception {

                        return this.buildCalendarStream((BaseDataBean) o);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                    public void handleCalendarList(@Nullable List<TopCalendarLayout> aList) {
                        // An empty list (for example when the summary count is not a multiple of
                        // 7) changes nothing here and leaves the pagers as they were; onComplete
                        // still sets the loading widget to state 0.
                        if (aList != null && aList.size() != 0) {
                            toggleScroll(true);
                            mViewPagerTop.setVisibility(View.VISIBLE);
                            mViewPagerMainData.setVisibility(View.VISIBLE);
                            calendarDataAdapter.update(aList);
                            mainDataAdapter.update(mClassID, myClassDetail, classIsOpen);
                            mTVBack2Today.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    back2Today();
                                }
                            });
                            // The listener is added only after the pages exist, and back2Today
                            // then scrolls to today and fires onSelected.
                            CalendarController.getInstance().addListener(TaskModuleClassMainPageActivity.this);
                            back2Today();
                        }

                    }
                    @Override
                    public void onNext(@Nullable Object o) {
                        handleCalendarList((List<TopCalendarLayout>) o);
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        // 日历数据为空
                        mViewPagerTop.setVisibility(View.GONE);
                        mViewPagerMainData.setVisibility(View.GONE);
                        mTVBack2Today.setVisibility(View.INVISIBLE);


                        // The error view fills the screen height minus 360 dp. Worked example:
                        // 1920 px screen at density 3 gives 360 dp = 1080 px, so the widget is 840
                        // px tall.
                        int screenH = TaskModuleClassMainPageActivity.this.getResources().getDisplayMetrics().heightPixels;
                        float calendarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                360, TaskModuleClassMainPageActivity.this.getResources()
                                        .getDisplayMetrics());
                        ViewGroup.LayoutParams layoutParams = mCommonLoadingWidget.getLayoutParams();
                        layoutParams.height = (int) (screenH - calendarHeight);

                        mCommonLoadingWidget.setLayoutParams(layoutParams);
                        mCommonLoadingWidget.updateLoadingWidget(2);
                        toggleScroll(false);
                    }

                    @Override
                    public void onComplete() {
                        // State 0 is set on completion, after handleCalendarList has run for the
                        // single emission.
                        mCommonLoadingWidget.updateLoadingWidget(0);
                    }
                });
        getCompositeDisposable().add(subscribe);
    }

    private void back2Today() {
        int todayIndex = CalendarController.getInstance().selectedIndex;
        // Does nothing when today was not found in the calendar; otherwise the controller scrolls
        // to today's flat index and the jump is logged with the class type.
        if (todayIndex != -1) {
            CalendarController.getInstance().scrollToDay(todayIndex);
            boolean isOnlineClass = LearningSystemCache.isOnlineClass(AccountManager2.getUserId(), mClassID);
            BIUtils.onEvent(MainApplication.getContext(), "class_calendar_backtoday", new
                    String[]{"classid", "classtype"}, new String[]{mClassID, isOnlineClass?"1":"0"});
        }
    }

    /**
     * 初始化条目数据
     */
    private List<TaskModuleWeekCalendarModel> initCalendarData(TaskModuleCalendarModel model) {
        // The summary list is read before initSummaryListBeans runs, but both refer to the same
        // list object, so the -1 status marks appear in the weeks built here.
        List<TaskModuleCalendarModel.SummaryListBean> listBeans = model.getSummaryList();
        initSummaryListBeans(model);
        List<TaskModuleWeekCalendarModel> weekList = null;
        // Days are grouped into whole weeks, so the count must be a multiple of 7: 21 entries give
        // 3 weeks, while 20 or a null list return null with back-to-today hidden and dragging
        // blocked.
        if (listBeans == null || listBeans.size() % 7 != 0) {
            mTVBack2Today.setVisibility(View.INVISIBLE);
            toggleScroll(false);

        } else {
            int index = 0;
            TaskModuleWeekCalendarModel weeksCalendarModel = null;
            weekList = new ArrayList<>();
            String todayDay = DateUtils.formatNow("yyyy/MM/dd");
            for (int i = 0; i < listBeans.size(); i++) {
                // selectedIndex is a flat index over all days. Today at entry 9 means week 1 (9 /
                // 7) and day 2 (9 % 7).
                int today = CalendarController.getInstance().selectedIndex;
                String formatDay = DateUtils.formatTime(listBeans.get(i).getDate(), "yyyy/MM/dd");
                // The first entry whose reformatted date is today becomes the selected index.
                // Later entries cannot overwrite it because the check requires the index to still
                // be -1.
                if (today == -1 && formatDay.equals(todayDay)) {
                    CalendarController.getInstance().selectedIndex = i;
                }
                // index counts 0..6 within the current week: 0 starts a new week model, and 6
                // closes it, adds it to the list and resets the count.
                if (index == 0) {
                    weeksCalendarModel = new TaskModuleWeekCalendarModel();
                    weeksCalendarModel.weekDaysList = new ArrayList<>();
                }
                weeksCalendarModel.weekDaysList.add(listBeans.get(i));
                if (index == 6) {
                    weekList.add(weeksCalendarModel);
                    index = 0;
                } else {
                    index++;
                }
            }
        }
        return weekList;
    }

    private void initSummaryListBeans(TaskModuleCalendarModel model) {
        // Days after the last reserved date get task status -1. An empty date stores the list
        // untouched in the controller and marks nothing.
        String finalLearnDataTime = model.getLastReservedDate();
        long finalLearnDate = DateUtils.parseTime(finalLearnDataTime);
        if (TextUtils.isEmpty(finalLearnDataTime)) {
            CalendarController.getInstance().summaryList = model.getSummaryList();
            return;
        }
        List<TaskModuleCalendarModel.SummaryListBean> summaryListBeans = model.getSummaryList();
        int size = summaryListBeans.size();
        for (int i = 0; i < size; i++) {
            TaskModuleCalendarModel.SummaryListBean itemBean = summaryListBeans.get(i);
            // Only dates strictly later than the last reserved date are marked, so that date
            // itself keeps its status.
            if (itemBean != null && finalLearnDate < DateUtils.parseTime(itemBean.getDate()))
                itemBean.setTaskStatus(-1);
        }
        CalendarController.getInstance().summaryList = summaryListBeans;
    }

    @Override
    public void onCetTaskStatusChange(TaskStatusEvent e,String date) {
        // The submit button is hidden for a null event or item list, an empty date, a date other
        // than the selected day, or an event that is still refreshing; only an event for the
        // selected day updates it.
        if(e == null || e.items == null || TextUtils.isEmpty(date) || !date.equals(CalendarController.getInstance().getSelectedDay().getDate())
                ||e.refreshing){
            mBtnTaskModuleSubmit.setVisibility(View.GONE);
            return;
        }
        updateBtnSubmit(e.items);
    }

    private void updateBtnSubmit(List<Object> items){
        try {
            ArrayList<LearningSystemSectionBean> learningSystemSectionBeens = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof LearningSystemBaseNodeBean) {
                    String nodeType = ((LearningSystemBaseNodeBean) object).getNodeType();
                    String sectionType = ((LearningSystemBaseNodeBean) object).getSectionType();
                    // Items are counted only when they are section beans with node type "0" and a
                    // section type other than "23"; with none, the button is hidden.
                    if ("0".equalsIgnoreCase(nodeType) && !"23".equals(sectionType)) {
                        if (object instanceof LearningSystemSectionBean)
                            learningSystemSectionBeens.add((LearningSystemSectionBean) object);
                    }

                }
            }
            if (learningSystemSectionBeens.size() == 0) {
                mBtnTaskModuleSubmit.setVisibility(View.GONE);
                return;
            }

            int totalTaskCount = 0;
            int finishedTaskCount = 0;
            for (LearningSystemSectionBean learningSystemSectionBeen : learningSystemSectionBeens) {
                totalTaskCount++;
                if (learningSystemSectionBeen.isTaskFinished()) {
                    finishedTaskCount++;
                }
            }
            int restTaskCount = totalTaskCount - finishedTaskCount;

            // Any unfinished section disables the button and shows progress; for example 3 of 5
            // finished reads "3/5". When all are finished the button is enabled with the submit
            // label.
            if (restTaskCount > 0) {
                mBtnTaskModuleSubmit.setEnabled(false);
                mBtnTaskModuleSubmit.setText("任务进度：" + finishedTaskCount + "/" + totalTaskCount);
            } else {
                mBtnTaskModuleSubmit.setEnabled(true);
                mBtnTaskModuleSubmit.setText(R.string.submit_task);
            }
            mBtnTaskModuleSubmit.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRedDotVisible() {
        // Defaults to true, so the red dot shows until the bulletin is opened and onClick stores
        // false under the per-user key.
        return AppPreferences.getInstance(MainApplication.getContext()).getBoolean(PreferenceKeys.getRedDotKey(AccountManager2.getUserId()), true);
    }

    private void sendBIStatusByTask(TaskModuleCalendarModel.SummaryListBean summaryListBean) {
        String dateState = "";
        // Task statuses 0, 1 and 2 map to event labels; any other value, including the -1 set by
        // initSummaryListBeans, is sent as an empty date state.
        switch (summaryListBean.getTaskStatus()) {
            case 0:
                dateState = "notask";
                break;
            case 1:
                dateState = "unfinishedtask";
                break;
            case 2:
                dateState = "finishtask";
                break;
        }

        String dateLive = summaryListBean.isHasLive() ? "1" : "0";
        BIUtils.onEvent(MainApplication.getContext(), "class_calendar_clickdate", new String[]{"datestate", "datelive"},
                new String[]{dateState, dateLive});
    }

}
