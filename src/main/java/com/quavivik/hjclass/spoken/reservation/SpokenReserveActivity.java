/*
 * Shows a week-by-week calendar of spoken-lesson reservation days and, for a picked day, the time
 * slots with their teachers. onCreate reads the class and lesson ids, wires the listeners and
 * loads the current week; loader 91 returns a ReserveViewModel (point balance, lesson name, day
 * statuses, endDate) and loader 92 returns the time slots for a date chosen in the calendar.
 * curStartCalendar is the shared state: the week buttons move it by seven days and
 * updateCalendarView redraws the week and requests its data again. Tapping a teacher opens
 * ConfirmReservationInfoActivity, and a RESULT_OK for request 1008 closes this page and resumes
 * SpokenClassActivity.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.R;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.framework.BaseLoaderActivity;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.spoken.classes.SpokenClassActivity;
import com.quavivik.hjclass.spoken.classes.model.ReservationDetailModel;
import com.quavivik.hjclass.spoken.classes.view.SpokenReserveWeekCalendarView;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import o.ClassHomepageUtils;
import o.DateUtils;
import o.ReserveUtils;
import o.ReserveViewModel;
import o.ReservationEvent;
import o.TaskLoadResult;
import o.TimeRangeUtils;
import o.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 口语课预约
 */
public class SpokenReserveActivity extends BaseLoaderActivity implements View.OnClickListener {

    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_back)
    ImageView spokenReserveBack;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_points)
    TextView spokenReservePoints;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_name)
    TextView spokenReserveName;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_before_week)
    TextView spokenReserveBeforeWeek;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_next_week)
    TextView spokenReserveNextWeek;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_date)
    TextView spokenReserveDate;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_calendar)
    SpokenReserveWeekCalendarView spokenReserveCalendar;
    @Bind(com.quavivik.hjclass.R.id.spoken_reserve_list)
    ExpandableListView spokenReserveList;
    @Bind(R.id.loadingView)
    CommonLoadingWidget loadingView;

    /**
     * Both ids come from the intent extras in initData; they go into every loader request and into
     * the confirmation page and teacher dialog.
     */
    String classId;
    String lessonId;

    /**
     * Created at the end of initView; the group and child click listeners read their models back
     * from it by position.
     */
    SpokenReserveAdapter adapter;
    /**
     * Stays null until the first successful calendar load; canRequestNextWeekData and the child
     * click listener both check for that.
     */
    ReserveViewModel reserveViewModel;
    /**
     * First day of the displayed week; it starts at the current moment and only ever moves in
     * steps of seven days.
     */
    Calendar curStartCalendar;

    /**
     * 口语课预约页
     */
    public static void start(Context context, String classId, String lessonId) {

        // Returns without starting anything when the context or either id is missing, so the page
        // is never opened without both ids.
        if (context == null || TextUtils.isEmpty(classId) || TextUtils.isEmpty(lessonId)) {
            return;
        }

        Intent intent = new Intent(context, SpokenReserveActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, and initData must run before
        // updateCalendarView, because that method reads curStartCalendar and the bound views.
        setContentView(com.quavivik.hjclass.R.layout.activity_spoken_reserve);
        // Registration here pairs with unregister in onDestroy; while registered, onEvent receives
        // ReservationEvent posts on the main thread.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        initData();
        initView();
        updateCalendarView(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult frameData) {

        // The ids match the startLoader calls in requestCalendarData and requestReserveListData;
        // results for any other id are ignored.
        switch (id) {
            case 91:
                handlerCalendarData(frameData);
                break;
            case 92:
                handlerReserveListData(frameData);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1008 && resultCode == RESULT_OK) {
            //关闭预约页面，跳转到口语课页面
            finish();
            SpokenClassActivity.resume(this, classId, lessonId);
        }
    }

    @Override
    public void onTopLeftBackBtnClick() {
        //添加预约口语课列表中返回按钮的埋点
        BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_back");
        // super.onBackPressed calls the parent's implementation directly, skipping this class's
        // onBackPressed override, so the back event is logged once, not twice.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_back");
        super.onBackPressed();
    }

    private void initData() {
        classId = getIntent().getStringExtra("classId");
        lessonId = getIntent().getStringExtra("lessonId");
        curStartCalendar = Calendar.getInstance();
    }

    private void initView() {

        //返回
        spokenReserveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This back icon closes the page without logging the back event that the other two
                // back paths record.
                finish();
            }
        });

        //上一周
        spokenReserveBeforeWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_lastWeek");
                // Because every step is seven days, the start is always today plus 7k days; the
                // previous button is disabled when the start is today (k = 0), so the start never
                // goes before today.
                curStartCalendar.add(Calendar.DATE, -7);
                updateCalendarView(false);
            }
        });

        //下一周
        spokenReserveNextWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_nextWeek");
                // Going forward stops when the start date equals reserveViewModel.endDate (see
                // canRequestNextWeekData).
                curStartCalendar.add(Calendar.DATE, 7);
                updateCalendarView(false);
            }
        });

        //日历点击回调
        spokenReserveCalendar.setCalendarCallBack(new SpokenReserveWeekCalendarView.CalendarCallback() {
            @Override
            public void onDateSelected(String date) {
                requestReserveListData(date);
            }
        });

        loadingView = (CommonLoadingWidget) findViewById(R.id.loadingView);
        // Sets the icon and text that the loading widget shows when it has no data.
        loadingView.setLoadEmptyIcon(com.quavivik.hjclass.R.drawable.live_default_image_oral);
        loadingView.setLoadEmptyText(com.quavivik.hjclass.R.string.spoken_reserve_no_data_tip2);

        //listView展开与折叠
        spokenReserveList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum item =
                        (SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum) adapter.getGroup(groupPosition);
                // Keeps the model's expand flag in step with the list's state; returning false
                // leaves the actual expand or collapse to the ExpandableListView.
                item.expand = !item.expand;

                //让item列表自己处理展开或者折叠

                return false;
            }
        });

        spokenReserveList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_timeOpen");
            }
        });

        spokenReserveList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_timeClose");
            }
        });

        //老师列表点击回调
        spokenReserveList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum parentModel =
                        (SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum) adapter.getGroup(groupPosition);
                if (parentModel == null) {
                    return false;
                }

                SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher childModel =
                        (SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher) adapter.getChild(groupPosition, childPosition);
                if (childModel == null) {
                    return false;
                }

                // The slot's start time decides which period applies; for a periodic class the
                // first period whose section contains it is checked by ReserveUtils.checkPeriod,
                // and if none contains it the click goes through.
                long startTime = DateUtils.parseTime(parentModel.startTime);
                //拦截逻辑走ReserveUtils隔离
                if (reserveViewModel != null &&
                        reserveViewModel.isPeriodClass &&
                        reserveViewModel.periodInfos != null &&
                        reserveViewModel.periodInfos.size() != 0) {

                    boolean canStartActivity = true;
                    for (PeriodInfoBean info : reserveViewModel.periodInfos) {
                        if (info.isInSection(startTime)) {
                            canStartActivity = ReserveUtils.checkPeriod(SpokenReserveActivity.this, 1, info);
                            break;
                        }
                    }

                    if (!canStartActivity) {
                        // Returning false here just stops the confirmation page from opening; the
                        // click is not consumed either way.
                        return false;
                    }
                }

                // The title date combines the slot date, in the app's date format, with the week
                // unit string and the weekday name derived from the same start time.
                String dateStr = DateUtils.format(startTime,
                        getResources().getString(com.quavivik.hjclass.R.string.class_index_date_format_ymd));
                String tempStr = getString(com.quavivik.hjclass.R.string.unit_week) +
                        DateUtils.getWeekName(DateUtils.getWeekIndex(startTime));
                ReservationDetailModel reservationDetailModel = new ReservationDetailModel();
                reservationDetailModel.mTitleDate = dateStr + " " + tempStr;
                reservationDetailModel.mTitleTime = TimeRangeUtils.formatTimeRange(parentModel.startTime,
                        parentModel.endTime, false);
                // The lesson name and the periodic flag fall back to null and false if the
                // calendar data has not loaded yet.
                reservationDetailModel.mLessonName = reserveViewModel != null ? reserveViewModel.lessonName : null;
                reservationDetailModel.mTeacherId = childModel.teacherId;
                reservationDetailModel.mTeacherName = childModel.teacherName;
                reservationDetailModel.mTeacherAvatar = childModel.getTeacherAvatarUrl();
                reservationDetailModel.isForeignTeacher = childModel.isForeignTeacher();
                // The teacher's point cost is passed to the confirmation page as a string.
                reservationDetailModel.mCostPoint = String.valueOf(childModel.points);
                reservationDetailModel.mTeacherTypeStr = childModel.teacherTitle;
                reservationDetailModel.isPeriodClass = reserveViewModel != null && reserveViewModel.isPeriodClass;
                //跳转到预约信息确认页
                ConfirmReservationInfoActivity.start(SpokenReserveActivity.this, classId, lessonId,
                        parentModel.startTime, parentModel.endTime, reservationDetailModel);

                //点击进入确认页的BI埋点
                BIUtils.logEvent(getApplicationContext(), "class_myClass_reserve_teacher");
                return false;
            }
        });

        //ExpandableListView内部适配器
        adapter = new SpokenReserveAdapter(this);
        adapter.setOnClickListener(this);
        spokenReserveList.setAdapter(adapter);
    }

    /**
     * 更新日历界面
     */
    private void updateCalendarView(boolean isFromInit) {

        //上一周按钮
        if (DateUtils.isToday(
                DateUtils.format(curStartCalendar.getTimeInMillis(), "yyyy-MM-dd"))) {
            // The previous-week button is dimmed and disabled when the displayed week starts
            // today.
            spokenReserveBeforeWeek.setAlpha(0.5f);
            spokenReserveBeforeWeek.setEnabled(false);
        } else {
            spokenReserveBeforeWeek.setAlpha(1.0f);
            spokenReserveBeforeWeek.setEnabled(true);
        }

        //下一周按钮
        if (!canRequestNextWeekData()) {
            // The next-week button uses endDate from the previous calendar load, because the
            // request for this week is only started at the end of this method.
            spokenReserveNextWeek.setAlpha(0.5f);
            spokenReserveNextWeek.setEnabled(false);
        } else {
            spokenReserveNextWeek.setAlpha(1.0f);
            spokenReserveNextWeek.setEnabled(true);
        }

        //日期文案
        String dateStr = DateUtils.format(curStartCalendar.getTimeInMillis(),
                getResources().getString(com.quavivik.hjclass.R.string.spoken_reserve_date_format));
        spokenReserveDate.setText(dateStr);

        //日历
        Calendar tmpCalendar = (Calendar) curStartCalendar.clone();
        // A copy is used so that zeroing the time to midnight for TimeUtils.getWeekDates leaves
        // curStartCalendar's time of day untouched.
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);
        spokenReserveCalendar.setDates(TimeUtils.getWeekDates(tmpCalendar));

        //刷新数据
        requestCalendarData(isFromInit);
    }

    /**
     * 获取口语课预约日
     */
    private void requestCalendarData(boolean isFromInit) {

        // Offline, only the initial load changes the loading widget to state 3; a week change just
        // returns and leaves the earlier content on screen.
        if (!ClassHomepageUtils.checkNetwork(true)) {
            if (isFromInit) {
                //界面初始化状态
                loadingView.updateLoadingWidget(3);
            }
            return;
        }

        if (isFromInit) {
            //界面初始化状态
            loadingView.updateLoadingWidget(1);
        }

        // The range covers seven dates inclusive: a start on day 10 gives an end on day 16 after
        // adding 6.
        Calendar tmpCalendar = (Calendar) curStartCalendar.clone();
        String startTime = DateUtils.formatDate(tmpCalendar.getTimeInMillis());
        tmpCalendar.add(Calendar.DATE, 6);
        String endTime = DateUtils.formatDate(tmpCalendar.getTimeInMillis());
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("lessonId", lessonId);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        // handlerCalendarData reads this flag back from frameData.extras and unboxes it into a
        // boolean, so the key has to come back with the result.
        params.put("REQ_FLAG", isFromInit);
        startLoader(91, params);
    }

    /**
     * 获取口语课预约对应时间段
     */
    private void requestReserveListData(String date) {

        // Every date pick shows loading state 1, whether or not this is the initial load.
        loadingView.updateLoadingWidget(1);
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("lessonId", lessonId);
        params.put("reserve_date", date);
        startLoader(92, params);
    }

    /**
     * 处理日历拉取的数据
     */
    private void handlerCalendarData(TaskLoadResult frameData) {

        // A resultCode of 0 counts as a failure. The loading widget is changed only for the
        // initial load, so a failed week change keeps the current view.
        boolean reqFlag = (boolean) frameData.extras.get("REQ_FLAG");
        if (frameData.resultCode == 0) {

            if (reqFlag) {
                loadingView.updateLoadingWidget(3);
            }
            return;
        }

        if (reqFlag) {
            loadingView.updateLoadingWidget(0);
        }
        // Replaces any earlier model; the next-week check and the child click listener read this
        // new value from now on.
        reserveViewModel = (ReserveViewModel) frameData.data;
        // Periodic classes show no point balance; the others format the points into the
        // spoken_reserve_points string.
        if (reserveViewModel.isPeriodClass) {
            spokenReservePoints.setText("");
        } else {
            spokenReservePoints.setText(String.format(
                    getResources().getString(com.quavivik.hjclass.R.string.spoken_reserve_points), reserveViewModel.points));
        }
        spokenReserveName.setText(reserveViewModel.lessonName);
        spokenReserveCalendar.applyStatuses(reserveViewModel.statuses);
    }

    /**
     * 处理预约列表拉取的数据
     */
    private void handlerReserveListData(TaskLoadResult frameData) {

        // A failure and an empty list are handled alike, with state 3 and a hidden list; INVISIBLE
        // keeps the list's layout space.
        if (frameData.resultCode == 0) {

            loadingView.updateLoadingWidget(3);
            spokenReserveList.setVisibility(View.INVISIBLE);
            return;
        }

        List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum> timeQuantums =
                (List<SpokenReserveTimeQuantumResponseModel.SpokenReserveTimeQuantum>) frameData.data;
        if (timeQuantums == null || timeQuantums.size() == 0) {
            loadingView.updateLoadingWidget(3);
            spokenReserveList.setVisibility(View.INVISIBLE);
        } else {
            loadingView.updateLoadingWidget(0);
            spokenReserveList.setVisibility(View.VISIBLE);
            // The adapter is updated only for a non-empty result; after a failure or an empty
            // result it keeps the old slots while the list stays hidden.
            adapter.setData(timeQuantums);
        }
    }

    /**
     * 判断是否允许点击下一周
     */
    private boolean canRequestNextWeekData() {

        // Before the first calendar load there is no endDate to compare, so moving forward is
        // allowed.
        if (reserveViewModel == null) {
            //没有可用的缓存enddate
            return true;
        }

        //判断起始时间是否等于enddate
        String startTime =
                DateUtils.format(curStartCalendar.getTimeInMillis(), "yyyy-MM-dd");
        // The comparison is an exact string match on yyyy-MM-dd, so moving forward is blocked only
        // when the start date is exactly endDate.
        return !startTime.equals(reserveViewModel.endDate);
    }

    @Override
    public void onClick(View v) {

        // The adapter passes its clicks here; only teacher_icon views whose tag holds a
        // SpokenReserveTeacher are handled, and all other clicks do nothing.
        if (v.getId() == com.quavivik.hjclass.R.id.teacher_icon) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher) {
                SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher =
                        (SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher) tag;
                // Opens the teacher detail dialog for the tapped teacher and logs the teacher's
                // name with the avatar event.
                SpokenTeacherDetailDialog.newInstance(teacher, classId)
                        .showDialog(getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
                //添加预约口语课列表中老师头像的埋点
                BIUtils.logEventWithParams(getApplicationContext(), "class_myclass_reserve_teacheravatar",
                        new String[] {
                                "teacher_name"
                        }, new String[] {
                                teacher.teacherName
                        });
            }
        }
    }

    /**
     * 收到事件后更新课程名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservationEvent event) {

        // Events that are null or have an empty message leave the lesson name unchanged.
        if (event != null && !TextUtils.isEmpty(event.message)) {
            spokenReserveName.setText(event.message);
        }
    }
}
