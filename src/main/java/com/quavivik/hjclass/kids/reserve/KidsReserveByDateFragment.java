/*
 * Lets a user reserve a class slot by picking a day and then a teacher under one of that day's
 * time slots. onCreateView builds the views and starts loader 97 for the calendar of bookable
 * days. Picking a day tab starts loader 98 for that day's slots, and doOnLoadFinished sends each
 * result to its handler. Tapping a teacher checks the class's periods when the class is free, then
 * opens a bottom confirm dialog whose submit button sends the reservation through CheckInApi. The
 * calendar result kept in mReserveClassInfo is shared state that the slot tap and the dialog read
 * later, so it must load before either runs.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.SchemeActivity;
import com.quavivik.hjclass.framework.BaseLoaderFragment;
import com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.BaseTabIndicator;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.hjclass.widgets.HjBaseDialog;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import o.ReserveConfirmInfo;
import o.CheckInApi;
import o.ReserveDay;
import o.ReserveClassInfo;
import o.ReserveUtils;
import o.TaskLoadResult;
import o.ClassHomepageUtils;
import o.AppLogger;
import o.TimeRangeUtils;
import o.DateUtils;
import o.ImageLoader;
import o.ObserverAdapter;

@SuppressWarnings("ResourceType")
public class KidsReserveByDateFragment extends BaseLoaderFragment {

    /**
     * Sent with every calendar, slot-list and reservation request.
     */
    private String classId;
    /**
     * Also passed as the reserveId argument when a reservation is submitted.
     */
    private String lessonId;
    /**
     * Number of days past today that the calendar request spans; 0, the default when the argument
     * is missing, limits it to the end of today.
     */
    private int maxDay;
    private int points;

    private KidsReserveTabIndicator kidsReserveCalendar;
    private CommonLoadingWidget loadingView;
    private ExpandableListView kidsReserveList;
    /**
     * Only one confirm dialog is kept; a new one replaces this field each time
     * showReserveConfirmDialog runs while none is showing.
     */
    private HjBaseDialog reserveConfirmDialog;
    /**
     * Loading widget inside the current confirm dialog, shown while the reservation request runs
     * and reset when it answers or fails.
     */
    private CommonLoadingWidget reserveConfirmDialogLoadingWidget;

    private KidsReserveDateAdapter adapter;
    /**
     * Filled by the calendar load; its free flag and periods drive the period check on slot taps
     * and whether the cost line is shown.
     */
    private ReserveClassInfo mReserveClassInfo;

    /**
     * Packs the four values under fixed keys; setArguments below reads the same keys back, so a
     * key renamed in one place must be renamed in the other.
     */
    public static KidsReserveByDateFragment newInstance(String classId, String lessonId, int maxday, int points) {
        KidsReserveByDateFragment fragment = new KidsReserveByDateFragment();

        Bundle data = new Bundle();
        data.putString("classId", classId);
        data.putString("lessonId", lessonId);
        data.putInt("kids_reserve_maxday", maxday);
        data.putInt("kids_reserve_points", points);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Fields are filled here rather than in onCreate, so they hold values as soon as arguments
        // are attached, before onCreateView uses them; missing int keys fall back to 0.
        classId = args.getString("classId");
        lessonId = args.getString("lessonId");
        maxDay = args.getInt("kids_reserve_maxday", 0);
        points = args.getInt("kids_reserve_points", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_kids_reserve_by_date, container, false);

        // initView must run first, because loadReserveCalendar reports its state through
        // loadingView.
        initView(contentView);
        loadReserveCalendar();

        return contentView;
    }

    @Override
    protected void doOnLoadFinished(int loaderId, TaskLoadResult result) {
        // The ids match those passed to startLoader in loadReserveCalendar and
        // loadReserveDateList; any other id is ignored.
        switch (loaderId) {
            // 日历
            case 97:
                handlerCalendarData(result);
                break;

            // 预约列表
            case 98:
                handlerReserveListData(result);
                break;

            default:
        }
    }

    private void initView(View contentView) {
        // 预约列表上方的日历
        kidsReserveCalendar = (KidsReserveTabIndicator)contentView.findViewById(R.id.kids_reserve_calendar);
        kidsReserveCalendar.setTabSelectedListener(new BaseTabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index, boolean fromUser) {
                AppLogger.d("KidsReserveByDateFragment", "onTabSelected(): " + index);

                // Each tab is a ReserveDay from the calendar result; a null tab loads nothing.
                ReserveDay selectedDay = (ReserveDay) kidsReserveCalendar.getTab(index);
                if (selectedDay == null) {
                    return;
                }

                loadReserveDateList(selectedDay.date);
            }
        });

        loadingView = (CommonLoadingWidget)contentView.findViewById(R.id.loading_view);
        loadingView.setLoadEmptyIcon(R.drawable.kids_timedefault);
        loadingView.setLoadEmptyText(R.string.kids_no_time_to_reserve);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // The calendar becomes visible only after a calendar load returns days, so a retry
                // before that repeats the calendar request and a retry after it reloads the
                // selected day's slots.
                if (kidsReserveCalendar.getVisibility() == View.VISIBLE) {
                    ReserveDay selectedDay = (ReserveDay) kidsReserveCalendar.getSelectedTab();
                    if (selectedDay != null) {
                        loadReserveDateList(selectedDay.date);
                    }
                } else {
                    loadReserveCalendar();
                }
            }
        });

        kidsReserveList = (ExpandableListView)contentView.findViewById(R.id.kids_reserve_list);
        kidsReserveList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum timeQuantum
                        = (KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum) adapter.getGroup(groupPosition);

                // Flipping the model's expand flag keeps it in step with the list, and returning
                // false lets ExpandableListView do its own expand or collapse.
                timeQuantum.expand = !(timeQuantum.expand);

                return false;
            }
        });
        kidsReserveList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A tap on a teacher row builds the confirm info from its slot and teacher; a
                // missing slot or teacher does nothing.
                KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum timeQuantum
                        = (KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum) adapter.getGroup(groupPosition);
                if (timeQuantum == null) {
                    return false;
                }

                KidsReserveTimeQuantumResponseModel.KidsReserveTeacher teacher
                        = (KidsReserveTimeQuantumResponseModel.KidsReserveTeacher) adapter.getChild(groupPosition, childPosition);
                if (teacher == null) {
                    return false;
                }

                //是否在周期有效期内
                long startTimeMillis = DateUtils.parseTimeMillis(timeQuantum.startTime);

                // The check applies only to free classes that have periods. The first period
                // containing the slot start decides, through ReserveUtils.checkPeriod. If no
                // period contains it, isInPeriod stays true and booking goes on. Example: a slot
                // inside period A uses checkPeriod on A; a slot outside every period skips the
                // check.
                if (mReserveClassInfo != null && mReserveClassInfo.free) {
                    if (mReserveClassInfo.periods != null && mReserveClassInfo.periods.size() > 0) {
                        boolean isInPeriod = true;
                        for (PeriodInfoBean periodInfoBean : mReserveClassInfo.periods) {
                            if (periodInfoBean.isInSection(startTimeMillis)) {
                                isInPeriod = ReserveUtils.checkPeriod(getActivity(), 1, periodInfoBean);
                                break;
                            }
                        }

                        if (!isInPeriod) {
                            return false;
                        }
                    }
                }

                ReserveConfirmInfo reserveConfirmInfo = new ReserveConfirmInfo();
                // The date line is the slot start in a year, month, day pattern followed by its
                // weekday name from DateUtils.
                reserveConfirmInfo.date = DateUtils.format(startTimeMillis, "yyyy年MM月dd日")
                        + " 周" + DateUtils.getWeekName(DateUtils.getWeekIndex(startTimeMillis));
                reserveConfirmInfo.time = TimeRangeUtils.formatTimeRange(timeQuantum.startTime, timeQuantum.endTime, false);
                reserveConfirmInfo.avatarUrl = teacher.teacherAvatarClient;
                reserveConfirmInfo.teacherName = teacher.teacherName;
                reserveConfirmInfo.foreignTeacher = teacher.isForeignTeacher();
                // Concatenated to a string because the dialog shows the points as text.
                reserveConfirmInfo.points = "" + teacher.points;

                // The lesson type is the fixed value "1", and lessonId goes in as reserveId.
                showReserveConfirmDialog(getActivity(), reserveConfirmInfo,
                        classId, teacher.teacherId, timeQuantum.startTime, timeQuantum.endTime, "1", lessonId);

                BIUtils.onEvent(getActivity(), "class_KidsClass_parents_reserv_byDate_toReserv");
                // Every path returns false, leaving the child click unconsumed.
                return false;
            }
        });

        adapter = new KidsReserveDateAdapter(getActivity());
        // Opens the teacher detail dialog when a teacher's icon is tapped in a row.
        adapter.setOnTeacherIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.teacher_icon:
                        Object tag = v.getTag();
                        // The adapter's views carry the teacher as their tag; a view with any
                        // other tag, or none, is ignored.
                        if (tag == null || !( tag instanceof KidsReserveTimeQuantumResponseModel.KidsReserveTeacher )) {
                            return;
                        }

                        KidsReserveTimeQuantumResponseModel.KidsReserveTeacher teacher
                                = (KidsReserveTimeQuantumResponseModel.KidsReserveTeacher)tag;

                        // The detail dialog takes the spoken teacher model, so only id, name and
                        // avatar are copied across.
                        SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher spokenTeacher = new SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher();
                        spokenTeacher.teacherId = teacher.teacherId;
                        spokenTeacher.teacherName = teacher.teacherName;
                        spokenTeacher.teacherAvatar = teacher.teacherAvatarClient;

                        SpokenTeacherDetailDialog dialog = SpokenTeacherDetailDialog.newInstance(spokenTeacher, classId, true);
                        dialog.showDialog(getFragmentManager(), SpokenTeacherDetailDialog.TAG);
                        break;

                    default:
                }
            }
        });
        kidsReserveList.setAdapter(adapter);
    }

    private void loadReserveCalendar() {
        // Without network it shows the widget's state 2 and sends nothing; otherwise it shows
        // state 1 and asks loader 97 for days from now up to the end of the day maxDay days ahead.
        if (!ClassHomepageUtils.isNetworkAvailable()) {
            loadingView.updateLoadingWidget(2);
            return;
        }

        loadingView.updateLoadingWidget(1);

        Calendar calendar = Calendar.getInstance();
        String start_time = DateUtils.formatDate(calendar.getTimeInMillis());

        // Example: maxDay 7, called Monday at 10:00, gives an end of the following Monday at
        // 23:59:59.
        calendar.add(Calendar.DAY_OF_MONTH, maxDay);

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String end_time = DateUtils.formatDate(calendar.getTimeInMillis());

        HashMap<String, Object> input = new HashMap<>();
        input.put("classId", classId);
        input.put("lessonId", lessonId);
        input.put("start_time", start_time);
        input.put("end_time", end_time);

        startLoader(97, input);
    }

    private void loadReserveDateList(String dateString) {
        // Unlike loadReserveCalendar, this does not check the network first; dateString is the
        // date field of the chosen ReserveDay.
        loadingView.updateLoadingWidget(1);

        HashMap<String, Object> input = new HashMap<>();
        input.put("classId", classId);
        input.put("lessonId", lessonId);
        input.put("reserve_date", dateString);

        startLoader(98, input);
    }

    private void handlerCalendarData(TaskLoadResult result) {
        // A result code of 0 shows state 2, the same state shown when there is no network, and
        // leaves the calendar hidden.
        if (result.resultCode == 0) {
            loadingView.updateLoadingWidget(2);
            return;
        }

        // Stored before the empty check, so the slot tap and dialog see it even when no days come
        // back.
        mReserveClassInfo = (ReserveClassInfo)result.data;
        List<ReserveDay> days = mReserveClassInfo.days;
        // No days means nothing can be booked, so state 3 is shown and the calendar stays hidden.
        if (days == null || days.size() == 0) {
            loadingView.updateLoadingWidget(3);
            return;
        }

        loadingView.updateLoadingWidget(0);
        kidsReserveCalendar.setVisibility(View.VISIBLE);
        kidsReserveCalendar.setTabs(days);
    }

    private void handlerReserveListData(TaskLoadResult result) {
        // On failure or empty data the list is made INVISIBLE, so rows from a previously selected
        // day are not left on screen; only a non-empty list reaches the adapter.
        if (result.resultCode == 0) {
            loadingView.updateLoadingWidget(2);
            kidsReserveList.setVisibility(View.INVISIBLE);
            return;
        }

        List<KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum> data
                = (List<KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum>)result.data;
        if (data == null || data.size() == 0) {
            loadingView.updateLoadingWidget(3);
            kidsReserveList.setVisibility(View.INVISIBLE);
            return;
        }

        loadingView.updateLoadingWidget(0);
        kidsReserveList.setVisibility(View.VISIBLE);
        adapter.setData(data);
    }

    public void showReserveConfirmDialog(Context context, final ReserveConfirmInfo info, final String classId,
                                         final String teacherId, final String reserveStartTime, final String reserveEndTime,
                                         final String lessonType, final String reserveId) {

        // Builds and shows a bottom dialog with the slot, teacher and cost; its submit button
        // sends the reservation with the given ids and times.
        if (info == null) {
            return;
        }
        // Returns early while a dialog is open, so repeated taps on slots do not stack dialogs.
        if (reserveConfirmDialog != null && reserveConfirmDialog.isShowing()) {
            return;
        }

        reserveConfirmDialog = new HjBaseDialog(context, R.style.BottomDialog);
        reserveConfirmDialog.initDialog();

        View view = LayoutInflater.from(context).inflate(R.layout.kids_reserve_confirm, null);

        TextView dateView = (TextView)view.findViewById(R.id.tv_dialog_kids_confirm_date);
        TextView timeView = (TextView)view.findViewById(R.id.tv_dialog_kids_confirm_time);
        RoundImageView teacherIcon = (RoundImageView)view.findViewById(R.id.iv_dialog_kids_confirm_teacher_icon);
        TextView teacherName = (TextView)view.findViewById(R.id.tv_dialog_kids_confirm_teacher_name);
        TextView teacherTypeView = (TextView)view.findViewById(R.id.tv_dialog_kids_confirm_teacher_type);
        TextView points = (TextView)view.findViewById(R.id.tv_dialog_kids_confirm_summary);
        reserveConfirmDialogLoadingWidget = (CommonLoadingWidget)view.findViewById(R.id.loading_kids_confirm_summary);


        dateView.setText(info.date);
        timeView.setText(info.time);

        teacherName.setText(info.teacherName);
        teacherTypeView.setBackgroundResource(info.foreignTeacher ? R.drawable.spoken_kids_foreign_teacher_label
                : R.drawable.spoken_kids_chinese_teacher_label);

        // 价格
        if (mReserveClassInfo.free) {
            // Free classes hide the cost line but keep its space with INVISIBLE; others show the
            // teacher's points through generateCostPoint.
            points.setVisibility(View.INVISIBLE);
        } else {
            points.setVisibility(View.VISIBLE);
            points.setText(generateCostPoint(info.points));
        }
        // The placeholder is set first, so an empty avatar URL or a slow image load still shows a
        // picture.
        teacherIcon.setImageResource(R.drawable.common_blankuser);
        if (!TextUtils.isEmpty(info.avatarUrl)) {
            ImageLoader.with(context).load(info.avatarUrl, teacherIcon);
        }
        ((Button)view.findViewById(R.id.btn_kids_confirm_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reserveConfirmDialog.dismiss();
            }
        });

        ((Button)view.findViewById(R.id.btn_kids_confirm_dialog_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network only a toast is shown, and the dialog stays open for another
                // try.
                if (!ClassHomepageUtils.isNetworkAvailable()) {
                    HJToast.show(R.string.prompt_network_disconnect);
                    return;
                }

                // The request is sent before the loading state is shown; both the response handler
                // and onError set the widget back to state 0.
                requestReserveConfirm(classId, teacherId, reserveStartTime, reserveEndTime, lessonType, reserveId);
                if (reserveConfirmDialogLoadingWidget != null) {
                    reserveConfirmDialogLoadingWidget.updateLoadingWidget(1);
                }
            }
        });

        reserveConfirmDialog.setContentView(view);

        // Must come after setContentView, because a view inflated with a null parent has no layout
        // params until it is attached; the width is then stretched to the full screen width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        reserveConfirmDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Touches outside do not close the dialog, so the user leaves it through its buttons.
        reserveConfirmDialog.setCanceledOnTouchOutside(false);
        reserveConfirmDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        reserveConfirmDialog.show();
    }

    private void showReserveFailPop(String failReason) {
        // Shows failReason in a modal dialog whose confirm button only dismisses it; in this code
        // it is used only for replies with error code -20.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setIcon(R.drawable.tag_icon_sorry_oral);
        dialog.setType(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.initDialog();
        dialog.setTitle(getString(R.string.class_break_reserve_close));
        dialog.setMessage(failReason)
                .setMessageColor(Color.parseColor("#858A91"))
                .build();
        dialog.setConfirmColor(Color.parseColor("#49B849"));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 请求预约确认
     * @param classId 班级ID
     * @param teacherId 老师ID
     * @param reserveStartTime 预约的开始时间
     * @param reserveEndTime 预约的结束时间
     * @param lessonType 课程类型
     */
    private void requestReserveConfirm(String classId, String teacherId, String reserveStartTime, String reserveEndTime,
                                       String lessonType, String reserveId) {

        // The subscription is added to the fragment's composite disposable; the call runs on an io
        // thread and results come back on the main thread, where views can be touched.
        getCompositeDisposable().add(CheckInApi.reserve(classId, teacherId, reserveStartTime, reserveEndTime, lessonType, reserveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@Nullable Object o) {
                        // Each emitted item is treated as a BaseDataBean and checked in
                        // handleReserveResponse.
                        handleReserveResponse((BaseDataBean)o);
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable) {

                        // A failed request gets the generic failure toast and leaves the dialog
                        // open for another try.
                        if (reserveConfirmDialogLoadingWidget != null) {
                            reserveConfirmDialogLoadingWidget.updateLoadingWidget(0);
                        }
                        HJToast.show(R.string.spoken_reservation_fail);
                    }

                    public void handleReserveResponse(@Nullable BaseDataBean dataBean) {
                        if (reserveConfirmDialogLoadingWidget != null) {
                            reserveConfirmDialogLoadingWidget.updateLoadingWidget(0);
                        }
                        // Success needs a non-null bean with data, isSuccess true, data of type
                        // ReserveDataEntity and result true; each other case ends with a failure
                        // message and the dialog left open.
                        if (dataBean == null || dataBean.data == null || !dataBean.isSuccess()) {
                            HJToast.show(R.string.spoken_reservation_fail);
                            return;
                        }

                        if (!(dataBean.data instanceof ReserveDataEntity)) {
                            HJToast.show(R.string.spoken_reservation_fail);
                            return;
                        }

                        ReserveDataEntity data = (ReserveDataEntity)dataBean.data;

                        // With a reason, error code -20 shows it in a dialog and any other code as
                        // a toast; with no reason the generic failure text is shown.
                        if (!data.result) {
                            if (!TextUtils.isEmpty(data.errorReason)) {
                                if (data.errorCode == -20) {
                                    showReserveFailPop(data.errorReason);
                                } else {
                                    HJToast.show(data.errorReason);
                                }
                            } else {
                                HJToast.show(R.string.spoken_reservation_fail);
                            }
                            return;
                        }

                        // Only a fully successful reply reaches this point and leaves the booking
                        // screen.
                        HJToast.show(R.string.spoken_reservation_succ);

                        gotoKidsClassIndex();
                    }

                    // Nothing runs on completion; all outcomes are handled in onNext and onError.
                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Builds the cost line as a fixed prefix, the points and a unit, styling only the points.
     * Example: the prefix is 7 characters, so for "30" the span runs from 7 to 9 and only "30"
     * turns green, 1.5 times larger and bold.
     */
    private SpannableStringBuilder generateCostPoint(String points) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("本次预约消耗 ");
        stringBuilder.append(points);
        stringBuilder.append(" 点");

        int start = "本次预约消耗 ".length();
        int end = start + points.length();

        // Exclusive-exclusive spans do not spread to text later inserted at either edge.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#49b849")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

    /**
     * Dismisses the confirm dialog if it is open, opens the class index scheme for classId, then
     * finishes the host activity, so the booking screen is removed from the back stack.
     */
    private void gotoKidsClassIndex() {
        if (reserveConfirmDialog.isShowing()) {
            reserveConfirmDialog.dismiss();
        }

        SchemeActivity.startSchemeActivity(getActivity(), SchemeActivity.generateGotoClassIndexScheme(classId));
        getActivity().finish();
    }
}
