/*
 * Shows the days on which a class can be booked and, for a chosen day, its time slots with their
 * teachers, then books a slot after a bottom confirm dialog. Creating the view starts a calendar
 * load; its result fills the day tabs, and selecting a tab starts a per-day load whose result
 * fills the expandable list. Both loads go through startLoader with a task id, and
 * doOnLoadFinished routes each result back by that id. Tapping a teacher row builds a
 * ReserveConfirmInfo and opens the dialog, whose commit button sends the booking on an io thread
 * and handles the outcome on the main thread. The class info from the calendar load is kept in a
 * field that the row click and the dialog read later, so that load must have succeeded before a
 * slot is tapped.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.quavivik.hjclass.framework.BaseLoaderFragment;
import com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel.KidsReserveTeacher;
import com.quavivik.hjclass.model.KidsReserveTimeQuantumResponseModel.KidsReserveTimeQuantum;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.spoken.classes.SpokenClassActivity;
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

import o.CheckInApi;
import o.ClassHomepageUtils;
import o.DateUtils;
import org.greenrobot.eventbus.EventBus;
import common.ReserveClassNameEvent;
import o.AppLogger;
import o.ObserverAdapter;
import o.ReserveClassInfo;
import o.ReserveConfirmInfo;
import o.ImageLoader;
import o.ReserveDay;
import o.ReserveUtils;
import o.TaskLoadResult;
import o.TimeRangeUtils;

public class HitalkAdultReserveByDateFragment extends BaseLoaderFragment {

    private static final String TAG = "KidsReserveByDateFragment";

    /**
     * Bundle keys written by newInstance and read back in setArguments; both sides must use the
     * same constants.
     */
    private static final String KEY_CLASS_ID = "classId";
    private static final String KEY_LESSON_ID = "lessonId";
    private static final String KEY_MAX_DAY = "kids_reserve_maxday";
    private static final String KEY_POINTS = "kids_reserve_points";

    /**
     * Loader task ids; doOnLoadFinished switches on them, so they must stay distinct.
     */
    private static final int TASK_QUERY_KIDS_RESERVE_TIME_QUANTUM = 98;
    private static final int TASK_QUERY_KIDS_RESERVE_CALENDAR = 102;

    private KidsReserveTabIndicator kidsReserveCalendar;
    private CommonLoadingWidget loadingView;

    private ExpandableListView kidsReserveList;

    private KidsReserveDateAdapter adapter;

    /**
     * Holds the latest confirm dialog so the cancel button, the booking result and
     * gotoKidsClassIndex can dismiss it, and so a second dialog is not opened while it is showing.
     */
    private HjBaseDialog reserveConfirmDialog;
    /**
     * Loading widget inside the current confirm dialog; set to state 1 when a booking is sent and
     * back to 0 when the request ends with either a result or an error.
     */
    private CommonLoadingWidget reserveConfirmDialogLoadingWidget;

    private String classId;
    private String lessonId;
    /**
     * Number of days after today that the calendar request covers.
     */
    private int maxDay;
    private int points;
    /**
     * Set by a successful calendar load; supplies the day tabs, the class name, the free flag and
     * the booking periods.
     */
    private ReserveClassInfo mReserveClassInfo;

    /**
     * Packs the arguments into a Bundle; the overridden setArguments copies them into fields right
     * away, so they are ready before onCreateView runs.
     */
    public static HitalkAdultReserveByDateFragment newInstance(String classId, String lessonId, int maxDay, int points) {
        HitalkAdultReserveByDateFragment fragment = new HitalkAdultReserveByDateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_ID, classId);
        bundle.putString(KEY_LESSON_ID, lessonId);
        bundle.putInt(KEY_MAX_DAY, maxDay);
        bundle.putInt(KEY_POINTS, points);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Missing ints fall back to 0; with maxDay 0 the calendar range ends at the end of today.
        classId = args.getString(KEY_CLASS_ID);
        lessonId = args.getString(KEY_LESSON_ID);
        maxDay = args.getInt(KEY_MAX_DAY, 0);
        points = args.getInt(KEY_POINTS, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kids_reserve_by_date, container, false);

        initView(view);

        // Only the calendar load starts here; a day's slot list is loaded later, when a day tab is
        // selected.
        loadReserveCalendar();

        return view;
    }

    @Override
    protected void doOnLoadFinished(int id, TaskLoadResult result) {
        // Results arrive here from the loader by task id; an unknown id is ignored.
        switch (id) {
            case TASK_QUERY_KIDS_RESERVE_TIME_QUANTUM:
                handlerReserveListData(result);
                break;

            case TASK_QUERY_KIDS_RESERVE_CALENDAR:
                handlerCalendarData(result);
                break;
            default:
                break;
        }
    }

    // ----------------------------------- init ui --------------------------------------

    private void initView(View view) {
        kidsReserveCalendar = (KidsReserveTabIndicator) view.findViewById(R.id.kids_reserve_calendar);
        kidsReserveCalendar.setTabSelectedListener(new BaseTabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, boolean notify) {
                AppLogger.log(TAG, "onTabSelected(): " + position);
                // A null tab is ignored, so nothing is loaded for it.
                ReserveDay day = (ReserveDay) kidsReserveCalendar.getTab(position);
                if (day == null) {
                    return;
                }
                loadReserveDateList(day.date);
            }
        });

        loadingView = (CommonLoadingWidget) view.findViewById(R.id.loading_view);
        loadingView.setLoadEmptyIcon(R.drawable.kids_timedefault);
        loadingView.setLoadEmptyText(R.string.kids_no_time_to_reserve);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // This class sets the calendar visible only after a non-empty calendar result, so
                // visibility tells which load to retry: when visible, reload the selected day's
                // slots; otherwise reload the calendar itself.
                if (kidsReserveCalendar.getVisibility() == View.VISIBLE) {
                    ReserveDay selected = (ReserveDay) kidsReserveCalendar.getSelectedTab();
                    if (selected != null) {
                        loadReserveDateList(selected.date);
                    }
                } else {
                    loadReserveCalendar();
                }
            }
        });

        kidsReserveList = (ExpandableListView) view.findViewById(R.id.kids_reserve_list);
        kidsReserveList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Keeps the model's expand flag in step with the list; returning false leaves the
                // ExpandableListView to do its own expand or collapse.
                KidsReserveTimeQuantum group = (KidsReserveTimeQuantum) adapter.getGroup(groupPosition);
                group.expand = !group.expand;
                return false;
            }
        });
        kidsReserveList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                KidsReserveTimeQuantum timeQuantum = (KidsReserveTimeQuantum) adapter.getGroup(groupPosition);
                if (timeQuantum == null) {
                    return false;
                }
                KidsReserveTeacher teacher = (KidsReserveTeacher) adapter.getChild(groupPosition, childPosition);
                if (teacher == null) {
                    return false;
                }

                // The slot start time in milliseconds drives both the period check and the date
                // text shown in the dialog.
                long millis = DateUtils.parseTimeMillis(timeQuantum.startTime);
                // Period limits apply only to free classes that have periods. The first period
                // containing the slot start decides through ReserveUtils.checkPeriod and the loop
                // stops; if no period contains it, result stays true and booking goes on. Example:
                // with two periods and a slot inside the second, only the second is checked.
                if (mReserveClassInfo != null && mReserveClassInfo.free && mReserveClassInfo.periods != null && mReserveClassInfo.periods.size() > 0) {
                    boolean result = true;
                    for (PeriodInfoBean period : mReserveClassInfo.periods) {
                        if (period.isInSection(millis)) {// 课程开始时间在这个区间
                            result = ReserveUtils.checkPeriod(getActivity(), 1, period);
                            break;
                        }
                    }
                    if (!result) {
                        return false;
                    }
                }
                ReserveConfirmInfo info = new ReserveConfirmInfo();
                // Date text is the formatted date followed by a week label built from the weekday
                // index of the same millis.
                info.dateText = DateUtils.format(millis, "yyyy年MM月dd日") + " 周" + DateUtils.getWeekName(DateUtils.getWeekIndex(millis));
                info.timeText = TimeRangeUtils.formatTimeRange(timeQuantum.startTime, timeQuantum.endTime, false);
                info.avatarUrl = teacher.teacherAvatarClient;
                info.teacherName = teacher.teacherName;
                info.foreignTeacher = teacher.isForeignTeacher();
                info.pointsText = String.valueOf(teacher.points);
                // The slot's ids and times are passed on as final values, so the commit button
                // books exactly this slot even if the list changes meanwhile.
                showReserveConfirmDialog(getActivity(), info, classId, teacher.teacherId, timeQuantum.startTime, timeQuantum.endTime, "1", lessonId);//默认选时预约的sourcetype：1

                BIUtils.trackEvent(getActivity(), "class_KidsClass_parents_reserv_byDate_toReserv");

                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });

        adapter = new KidsReserveDateAdapter(getActivity());
        adapter.setOnTeacherIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.teacher_icon:
                        Object tag = view.getTag();
                        if (tag == null || !(tag instanceof KidsReserveTeacher)) {
                            return;
                        }
                        KidsReserveTeacher teacher = (KidsReserveTeacher) tag;
                        SpokenReserveTeacher t = new SpokenReserveTeacher();
                        t.teacherId = teacher.teacherId;
                        t.teacherName = teacher.teacherName;
                        t.teacherAvatar = teacher.teacherAvatarClient;

                        SpokenTeacherDetailDialog.newInstance(t, classId, true)
                                .showDialog(getFragmentManager(), SpokenTeacherDetailDialog.TAG);
                        break;
                }
            }
        });

        kidsReserveList.setAdapter(adapter);
    }

    // ------------------------------------------- protocol ---------------------------------------------

    /**
     * 加载到可预约的最后一天的日期
     */
    private void loadReserveCalendar() {
        // When offline the loader is not started and the widget goes to state 2, where its reload
        // listener can retry.
        if (!ClassHomepageUtils.isNetworkAvailable()) {
            loadingView.updateLoadingWidget(2);
            return;
        }

        loadingView.updateLoadingWidget(1);

        // The range runs from now to the end of the day maxDay days ahead: with maxDay 7, a call
        // at 10:00 on the 1st asks from that moment to 23:59:59 on the 8th. The start is formatted
        // before add() because add() changes the same Calendar.
        Calendar endCalendar = Calendar.getInstance();
        String start_time = DateUtils.formatDate(endCalendar.getTimeInMillis());
        endCalendar.add(Calendar.DAY_OF_MONTH, maxDay);
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        String end_time = DateUtils.formatDate(endCalendar.getTimeInMillis());
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("lessonId", lessonId);
        params.put("start_time", start_time);
        params.put("end_time", end_time);

        startLoader(TASK_QUERY_KIDS_RESERVE_CALENDAR, params);
    }

    /**
     * 加载某一天的预约详情列表
     *
     * @param date 预约日期
     */
    private void loadReserveDateList(String date) {
        // Shows state 1 while the day's slots load; the result comes back through doOnLoadFinished
        // to handlerReserveListData.
        loadingView.updateLoadingWidget(1);

        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classId);
        params.put("lessonId", lessonId);
        params.put("reserve_date", date);

        startLoader(TASK_QUERY_KIDS_RESERVE_TIME_QUANTUM, params);
    }

    private void handlerCalendarData(TaskLoadResult result) {
        // A resultCode of 0 counts as failure: state 2 is shown and the previous class info and
        // tabs are kept.
        if (result.resultCode == 0) {
            loadingView.updateLoadingWidget(2);
            return;
        }

        // Stored before the empty check, so the class name and free flag are kept even when no day
        // can be booked.
        mReserveClassInfo = (ReserveClassInfo) result.data;

        String className = mReserveClassInfo.className;
        // Subscribers to ReserveClassNameEvent receive the class name from every successful
        // calendar load.
        EventBus.getDefault().post(new ReserveClassNameEvent(className));

        List<ReserveDay> list = mReserveClassInfo.days;
        // A null or empty day list shows state 3 and leaves the calendar's visibility as it was,
        // so a reload retries the calendar.
        if (list == null || list.size() == 0) {
            loadingView.updateLoadingWidget(3);
            return;
        }
        loadingView.updateLoadingWidget(0);
        kidsReserveCalendar.setVisibility(View.VISIBLE);
        kidsReserveCalendar.setTabs(list);
    }

    @SuppressWarnings("unchecked")
    private void handlerReserveListData(TaskLoadResult result) {
        // On failure or an empty result the list is hidden, so slots of a previously selected day
        // are not left on screen; INVISIBLE keeps its layout space.
        if (result.resultCode == 0) {
            loadingView.updateLoadingWidget(2);
            kidsReserveList.setVisibility(View.INVISIBLE);
            return;
        }
        List<KidsReserveTimeQuantum> list = (List<KidsReserveTimeQuantum>) result.data;
        if (list == null || list.size() == 0) {
            loadingView.updateLoadingWidget(3);
            kidsReserveList.setVisibility(View.INVISIBLE);
            return;
        }
        loadingView.updateLoadingWidget(0);
        kidsReserveList.setVisibility(View.VISIBLE);
        adapter.setData(list);
    }

    /**
     * Returns without doing anything for null info or while an earlier dialog is still showing, so
     * a quick second tap cannot stack two dialogs. The dialog reads mReserveClassInfo.free, so it
     * relies on a prior successful calendar load.
     */
    public void showReserveConfirmDialog(Context mContext, ReserveConfirmInfo info, final String classId, final String teacherId, final String startTime, final String endTime, final String type, final String lessonId) {
        if (null == info) {
            return;
        }
        if (null != reserveConfirmDialog && reserveConfirmDialog.isShowing()) {
            return;
        }
        reserveConfirmDialog = new HjBaseDialog(mContext, R.style.BottomDialog);
        reserveConfirmDialog.initDialog();
        View view = LayoutInflater.from(mContext).inflate(R.layout.kids_reserve_confirm, null);
        TextView tv_confirm_date = (TextView) view.findViewById(R.id.tv_dialog_kids_confirm_date);
        TextView tv_confirm_time = (TextView) view.findViewById(R.id.tv_dialog_kids_confirm_time);
        RoundImageView iv_teacher_icon = (RoundImageView) view.findViewById(R.id.iv_dialog_kids_confirm_teacher_icon);
        TextView tv_teacher_name = (TextView) view.findViewById(R.id.tv_dialog_kids_confirm_teacher_name);
        TextView tv_teacher_type = (TextView) view.findViewById(R.id.tv_dialog_kids_confirm_teacher_type);
        TextView tv_kids_confirm_summary = (TextView) view.findViewById(R.id.tv_dialog_kids_confirm_summary);// 本次预约消耗xx点
        reserveConfirmDialogLoadingWidget = (CommonLoadingWidget) view.findViewById(R.id.loading_kids_confirm_summary);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_kids_confirm_dialog_cancel);
        Button btn_commit = (Button) view.findViewById(R.id.btn_kids_confirm_dialog_submit);

        tv_confirm_date.setText(info.dateText);
        tv_confirm_time.setText(info.timeText);
        tv_teacher_name.setText(info.teacherName);
        // The label background is picked by the foreignTeacher flag copied from the teacher row.
        tv_teacher_type.setBackgroundResource( info.foreignTeacher ? R.drawable.spoken_kids_foreign_teacher_label : R.drawable.spoken_kids_chinese_teacher_label);

        //免费的课程不显示点数预订信息
        if (mReserveClassInfo.free) {
            // INVISIBLE rather than GONE keeps the summary's space, so the layout does not shift
            // between free and paid classes.
            tv_kids_confirm_summary.setVisibility(View.INVISIBLE);
        } else {
            tv_kids_confirm_summary.setVisibility(View.VISIBLE);
            tv_kids_confirm_summary.setText(generateCostPoint(info.pointsText));
        }
        // The placeholder is set first, so it stays when the avatar URL is empty and shows until a
        // non-empty URL finishes loading.
        iv_teacher_icon.setImageResource(R.drawable.common_blankuser);

        // 老师头像的加载
        if (!TextUtils.isEmpty(info.avatarUrl)) {
            ImageLoader.with(mContext)
                    .load(info.avatarUrl, iv_teacher_icon);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no request is sent.
                reserveConfirmDialog.dismiss();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only toast and keep the dialog open. Otherwise the booking is sent
                // and the dialog's widget goes to state 1, which handleResult or onError set back
                // to 0.
                if (!ClassHomepageUtils.isNetworkAvailable()) {
                    HJToast.show(R.string.prompt_network_disconnect);
                    return;
                }
                requestReserveConfirm(classId, teacherId, startTime, endTime, type, lessonId);
                if (null != reserveConfirmDialogLoadingWidget) {
                    reserveConfirmDialogLoadingWidget.updateLoadingWidget(1);
                }
            }
        });

        reserveConfirmDialog.setContentView(view);

        //调整dialog背景大小
        ViewGroup.LayoutParams parms = view.getLayoutParams();
        // The view's layout params exist only after setContentView above, so this must stay after
        // it; the width becomes the full screen width in pixels.
        parms.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(parms);

        //设置dialog显示位置
        reserveConfirmDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside does not close the dialog, so it ends only through cancel or a
        // successful booking.
        reserveConfirmDialog.setCanceledOnTouchOutside(false);
        //设置dialog显示动画
        reserveConfirmDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        reserveConfirmDialog.show();
    }


    /**
     * 预约失败弹窗
     *
     * @param description 失败原因
     */
    private void showReserveFailPop(String description) {
        // Shown only for error code -20 with a non-empty reason; the single button just dismisses
        // it.
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setIcon(R.drawable.tag_icon_sorry_oral);
        dialog.setType(1313);
        dialog.setCanceledOnTouchOutside(false);
        dialog.init();
        dialog.setTitle(getString(R.string.class_break_reserve_close));

        // The server's reason is shown as the popup message in a fixed grey.
        dialog.setMessage(description).setMessageColor(Color.parseColor("#858A91")).applyMessage();

        dialog.setButtonColor(Color.parseColor("#49B849"));
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 预约课ClassId，老师Id，开始时间，结束时间
     */
    private void requestReserveConfirm(String classId, String teacherId, String startTime, String endTime, String type, String lessonId) {
        // The subscription is added to the fragment's composite disposable; the request runs on
        // the io scheduler and the callbacks run on the main thread because they touch views.
        getCompositeDisposable().add(CheckInApi
                .reserve(classId, teacherId, startTime, endTime, type, lessonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(@Nullable BaseDataBean baseDataBean) {
                        handleResult(baseDataBean);
                    }

                    @Override
                    public void onError(@Nullable Throwable e) {
                        // Any error resets the dialog's loading state and shows the generic
                        // failure toast; the dialog stays open so the user can try again.
                        if(reserveConfirmDialogLoadingWidget != null){
                            reserveConfirmDialogLoadingWidget.updateLoadingWidget(0);
                        }
                        HJToast.show(R.string.spoken_reservation_fail);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResult(@Nullable BaseDataBean bean) {
                        // The loading state is reset before any branch, so it never stays in state
                        // 1 after a response.
                        if(reserveConfirmDialogLoadingWidget != null){
                            reserveConfirmDialogLoadingWidget.updateLoadingWidget(0);
                        }
                        // A null bean, null data or a failed status all lead to the generic
                        // failure toast.
                        if (bean == null || bean.data == null || !bean.isSuccess()) {
                            HJToast.show(R.string.spoken_reservation_fail);
                            return;
                        }

                        // Only a ReserveDataEntity payload is read. On success it toasts and
                        // leaves the page; on failure, error code -20 with a reason opens the
                        // popup, any other code toasts the reason, and an empty reason falls back
                        // to the generic toast.
                        if (bean.data instanceof ReserveDataEntity) {
                            ReserveDataEntity data = (ReserveDataEntity) bean.data;
                            if (data.result) {
                                HJToast.show(R.string.spoken_reservation_succ);
                                gotoKidsClassIndex();
                            } else {
                                // 有值，就toast显示
                                if (!TextUtils.isEmpty(data.errorReason)) {
                                    if (data.errorCode == -20) {
                                        showReserveFailPop(data.errorReason);
                                    } else {
                                        HJToast.show(data.errorReason);
                                    }
                                } else {
                                    HJToast.show(R.string.spoken_reservation_fail);
                                }
                            }
                        } else {
                            HJToast.show(R.string.spoken_reservation_fail);
                        }
                    }
                }));
    }

    /**
     * Builds the cost line with the number highlighted in green, bold and 1.5 times larger.
     */
    private SpannableStringBuilder generateCostPoint(String pointsText) {
        String prefix = "本次预约消耗 ";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        builder.append(pointsText);
        builder.append(" 点");

        // Span bounds cover only the number: the prefix is 7 characters, so for "30" start is 7
        // and end is 9, leaving the prefix and the trailing unit unstyled.
        int start = prefix.length();
        int end = start + pointsText.length();

        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#49b849")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 预约成功后，进入SpokenClassActivity并退出当前的Activity
     */
    private void gotoKidsClassIndex() {
        // Only called after a successful booking, so a confirm dialog exists; it is dismissed
        // before the activity finishes.
        if (reserveConfirmDialog.isShowing()) {
            reserveConfirmDialog.dismiss();
        }

        // The class screen is opened first, then the hosting activity is finished so going back
        // does not return to the booking page.
        SpokenClassActivity.resume(getActivity(), classId, lessonId);
        // 退出当前页面
        getActivity().finish();
    }
}
