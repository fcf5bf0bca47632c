/*
 * An Android screen for choosing lesson times with one teacher on a grid, where each column is a
 * day starting today and each row is a time slot. start() checks the arguments and launches it.
 * onCreate() fills the teacher header, the left time column and the date header, and hands the
 * date list to the AppointmentCalendarData singleton. It then requests appointments for the whole
 * day range off the main thread and handles the result on the main thread. The result fills the
 * singleton and a ContentDataAdapter, and the grid scrolls to a target cell. Cell selections
 * update the bottom summary, and the button opens AppointmentDialogs, whose finish callback closes
 * this activity.
 */
package com.quavivik.hjclass.kids.appointment_calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone;
import com.quavivik.hjclass.network.model.PeriodInfoBean;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.RoundImageView;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import shared.AppointmentDialogs;
import shared.AppointmentCalendarData;
import shared.ConfirmDialogItem;
import shared.LeftTitleAdapter;
import shared.ContentDataAdapter;
import o.CheckInApi;
import o.DateUtils;
import o.ImageLoader;
import android.support.annotation.Nullable;
import o.ObserverAdapter;

/**
 * 口语预约-选择时间
 */
public class AppointmentCalendarActivity extends BaseTopBarActivity {

    /**
     * Intent extra keys; start() writes them and initTeacherInfo() reads them back, so both must
     * use the same constants.
     */
    private static final String MAXDAYS = "maxDays";
    private static final String MAXCOUNT = "maxCount";
    private static final String REMINDPOINT = "remindPoint";
    private static final String LESSONID = "lessonID";
    private static final String CLASSID = "classID";
    private static final String ISFROMKIDS = "isFromKids";
    // 老师信息
    private static final String TEACHERINFO = "teacher_info";
    /**
     * Stays null when the intent extra is missing or of another type; the icon click handler
     * checks it again before reading the avatar.
     */
    private KidsReserveTeacherRespone.TeacherInfo mTeacherInfo;

    private RoundImageView mIVTeacherIcon;
    private TextView mTVTeacherName;
    private TextView mTVRemindPoint;
    private TextView mTVTeacherType;
    private Button mMakeAppointment;


    private LinearLayout mTopTitleLayout; // 顶部日期布局
    private ListView mLeftTitleLayout; // 左侧时间布局
    private ListView mContentLayout; // 中部视图布局
    private MyHorizontalScrollView mTitleScrollView;
    private MyHorizontalScrollView mContentScrollView;
    /**
     * One "yyyy/MM/dd" string per displayed day, in column order starting today; it is handed to
     * AppointmentCalendarData in onCreate.
     */
    private List<String> mTopTitleDataList; // 顶部日期数据


    private ContentDataAdapter mContentDataAdapter;
    /**
     * The latest non-empty selection reported by the content adapter, keyed by the adapter's own
     * strings; it is null until the first selection.
     */
    private Map<String, ConfirmDialogItem> mConfirmDialogItemMap;
    private TextView mAppointmentSummary;

    private TopBarWidget mTopBarWidget;
    private CommonLoadingWidget mLoadingWidget;

    /**
     * Taken from the loaded entity; it decides whether the remind-point row is shown and is passed
     * to the summary text and the confirm dialog.
     */
    private boolean isPeriodClass; // 是否期课预约
    private boolean isFromKids;


    private String mClassID;
    private String mLessonID;
    private String mTeacherID;
    private int mRemindPoint;
    /**
     * Number of day columns and the length of the request range; it is read from the intent as an
     * int, defaulting to 7.
     */
    private long mMaxDays;
    private int mMaxCount;

    // 可视区域内纵向、横向的格子数
    private int yChildCount;
    /**
     * Computed in getChildCountInscreen() from measured sizes, so it is only meaningful after
     * layout; it is 0 before then.
     */
    private int xChildCount;

    private String mTeacherNickName;

    /**
     * Returns silently without launching when the teacher is null, classID is empty, or maxCount
     * or maxDays is 0, so callers get no error for bad input.
     */
    public static void start(Context context, KidsReserveTeacherRespone.TeacherInfo teacherInfo, String classID, String lessonID, int remindPoint, int maxCount, int maxDays, boolean isFromKids) {
        if (teacherInfo == null || TextUtils.isEmpty(classID) || maxCount == 0 || maxDays == 0) {
            return;
        }

        Intent intent = new Intent(context, AppointmentCalendarActivity.class);
        intent.putExtra(TEACHERINFO, teacherInfo);
        intent.putExtra(CLASSID, classID);
        intent.putExtra(LESSONID, lessonID);
        intent.putExtra(REMINDPOINT, remindPoint);
        intent.putExtra(MAXCOUNT, maxCount);
        intent.putExtra(MAXDAYS, maxDays);
        intent.putExtra(ISFROMKIDS, isFromKids);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids_appointment_calendar_main);

        // Kept so the anonymous reload listener can call loadData on this instance.
        final AppointmentCalendarActivity activity = this;

        // Clears shared state left by an earlier screen before any init step reads time slots or
        // sets titles.
        AppointmentCalendarData.getInstance().clear();

        initViews();
        initTopbar();
        initBottom();
        // Must run before initTopTitle, because mMaxDays is only read here; with the field still 0
        // the date header would get no columns.
        initTeacherInfo();
        initLeftTitle();
        initTopTitle();
        // Passed only after initTopTitle has filled the list, then prepare() is called on the
        // singleton.
        AppointmentCalendarData.getInstance().setTopTitleList(mTopTitleDataList);
        AppointmentCalendarData.getInstance().prepare();

        // 纵向与横向同步
        initCoordinationInVertical();

        int scrollIndex = 0;
        // Derives a default row from the device time zone. A short name such as "GMT+08:00" is cut
        // after "+" and looked up in the time slot list. An index from 4 to 15 is moved up four
        // rows, so index 10 gives row 6. Indexes 0 to 3, 16 and above, or -1 when the suffix is
        // not found all give 0. Zones whose name has no "+" also stay at 0.
        String dateID = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (dateID.contains("+")) {
            dateID = dateID.substring(dateID.indexOf("+") + 1);
            scrollIndex = AppointmentCalendarData.getInstance().getTimeSlots().indexOf(dateID);
            if (scrollIndex > 3 && scrollIndex < 16) {
                scrollIndex = scrollIndex - 4;
            } else {
                scrollIndex = 0;
            }
        }
        mLoadingWidget.updateLoadingWidget(1);

        // Captured once so that a reload asks for the same date range as the first attempt, even
        // if the day has changed in the meantime.
        final long currentTimeMillis = System.currentTimeMillis();
        final int finalScrollIndex = scrollIndex;
        mLoadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                activity.loadData(currentTimeMillis, finalScrollIndex);
            }
        });

        loadData(currentTimeMillis, scrollIndex);
    }

    /**
     * Requests appointments from today through today plus mMaxDays-1 days; with mMaxDays 7 the end
     * date is six days later. The request runs on the io scheduler, and its results are handled on
     * the main thread. The subscription goes into the composite disposable.
     */
    final void loadData(long currentTimeMillis, final int scrollIndex) {
        getCompositeDisposable().add(
                CheckInApi.requestAppointments(mClassID, mTeacherID, DateUtils.formatDate(currentTimeMillis), DateUtils.formatDate(currentTimeMillis + 1000 * 3600 * 24 * (mMaxDays - 1)), 3)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                            @Override
                            public void onNext(@Nullable BaseDataBean baseDataBean) {
                                handleBean(baseDataBean);
                            }

                            @Override
                            public void onError(@Nullable Throwable e) {
                                // A network error and every rejected response in handleBean set
                                // the widget to the same state 2; the reload listener set in
                                // onCreate retries from there.
                                mLoadingWidget.updateLoadingWidget(2);
                            }

                            @Override
                            public void onComplete() {

                            }

                            private void handleBean(@Nullable BaseDataBean baseDataBean) {
                                // Rejects a null bean, null data, a response that is not
                                // successful, or data that is not a KidsAppointmentEntity. Only
                                // after these checks is the shared singleton updated.
                                if (baseDataBean == null || baseDataBean.data == null || !baseDataBean.isSuccess()) {
                                    mLoadingWidget.updateLoadingWidget(2);
                                    return;
                                }

                                if (!(baseDataBean.data instanceof KidsAppointmentEntity)) {
                                    mLoadingWidget.updateLoadingWidget(2);
                                    return;
                                }

                                KidsAppointmentEntity appointmentEntity = (KidsAppointmentEntity) baseDataBean.data;
                                AppointmentCalendarData.getInstance().setData(appointmentEntity);
                                isPeriodClass = appointmentEntity.isPeriodClass();
                                // The remind-point row is made visible only for non-period
                                // bookings; nothing here hides it again.
                                if (!isPeriodClass) {
                                    findViewById(R.id.rl_remind_point).setVisibility(View.VISIBLE);
                                }

                                // Must come before getScrollRange, which receives the adapter
                                // built here.
                                initContent(appointmentEntity.getPeriodInfos());

                                String[] startAndEnd = AppointmentCalendarData.getInstance().getScrollRange(mContentDataAdapter);
                                // Scrolls to the reported start date and time slot only when two
                                // non-empty strings come back; otherwise it falls back to the
                                // time-zone row worked out in onCreate.
                                if (startAndEnd.length == 2 && !startAndEnd[0].equals("") && !startAndEnd[1].equals("")) {
                                    getScrollPosition(startAndEnd[0], startAndEnd[1]);
                                } else {
                                    autoScroll(scrollIndex);
                                }

                                mLoadingWidget.updateLoadingWidget(0);
                            }
                        })
        );
    }

    private void initViews() {

        mTopBarWidget = (TopBarWidget) findViewById(R.id.top_bar_kids_calendar);
        mIVTeacherIcon = (RoundImageView) findViewById(R.id.iv_kids_teacher_icon);
        mTVTeacherName = (TextView) findViewById(R.id.tv_kids_teacher_name);
        mTVRemindPoint = (TextView) findViewById(R.id.tv_kids_points);
        mTVTeacherType = (TextView) findViewById(R.id.tv_kids_teacher_type);
        mLoadingWidget = (CommonLoadingWidget) findViewById(R.id.loading_kids);

        mTopTitleLayout = (LinearLayout) findViewById(R.id.ll_top_title);


        // ListView初始化
        mLeftTitleLayout = (ListView) findViewById(R.id.lv_left_title);
        mContentLayout = (ListView) findViewById(R.id.lv_data_content);
        mTitleScrollView = (MyHorizontalScrollView) findViewById(R.id.hs_title_scroll);
        mContentScrollView = (MyHorizontalScrollView) findViewById(R.id.hs_content_scroll);
        final AppointmentCalendarActivity activity = this;

        // 预约汇总
        mAppointmentSummary = (TextView) findViewById(R.id.tv_appointment_summary);

        mMakeAppointment = (Button) findViewById(R.id.btn_make_appointment);
        mMakeAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BIUtils.logEvent(activity, "class_KidsClass_parents_reserv_byTeacher_toReserve_toConfirm");
                showAppointmentDialog();
            }
        });

        // Registered on AppointmentDialogs rather than on one dialog instance, so a finished
        // booking flow closes this activity.
        AppointmentDialogs.setOnFinishListener(new AppointmentDialogs.OnFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

    }

    private void initTopbar() {
        mTopBarWidget.setTopBarBtnClickListener(this);
        mTopBarWidget.applyDefaultStyle();
        mTopBarWidget.setTitle(R.string.appointment_choose_time);

        mTopBarWidget.getTitleView().setTextColor(Color.parseColor("#333333"));
        mTopBarWidget.getTitleView().setTextSize(14.0f);
    }

    private void initBottom() {
        // Resets the bottom bar to its empty state with the button disabled; the selection
        // listener calls this again when the selection becomes empty.
        mAppointmentSummary.setText("请选择上课时间");
        mMakeAppointment.setEnabled(false);
    }

    private void initTeacherInfo() {
        if (getIntent() == null) {
            HJToast.show("数据错误");
            return;
        }

        // When the extra is missing or of another type, mTeacherInfo stays null and the return
        // below leaves the IDs unset and mMaxDays at 0.
        Serializable serializableExtra = getIntent().getSerializableExtra(TEACHERINFO);
        if (serializableExtra instanceof KidsReserveTeacherRespone.TeacherInfo) {
            mTeacherInfo = (KidsReserveTeacherRespone.TeacherInfo) serializableExtra;
            String avatarUrl = mTeacherInfo.avatarUrl;

            if (mTeacherInfo.avatarUrl != null) {
                ImageLoader.with(this).load(avatarUrl, mIVTeacherIcon);
            }
            mTeacherNickName = mTeacherInfo.teacherNickName;
            mTVTeacherName.setText(mTeacherNickName);
            if (mTeacherInfo.isForeignTeacher()) {
                mTVTeacherType.setBackgroundResource(R.drawable.spoken_kids_foreign_teacher_label);
            } else {
                mTVTeacherType.setBackgroundResource(R.drawable.spoken_kids_chinese_teacher_label);
            }
        }

        if (mTeacherInfo == null) {
            return;
        }

        mClassID = getIntent().getStringExtra(CLASSID);
        mLessonID = getIntent().getStringExtra(LESSONID);
        mTeacherID = mTeacherInfo.teacherId;
        mRemindPoint = getIntent().getIntExtra(REMINDPOINT, 0);
        // Fallbacks when an extra is absent: 7 days, a max count of 0, and isFromKids true.
        mMaxDays = getIntent().getIntExtra(MAXDAYS, 7);
        mMaxCount = getIntent().getIntExtra(MAXCOUNT, 0);
        isFromKids = getIntent().getBooleanExtra(ISFROMKIDS, true);

        mTVRemindPoint.setText(String.valueOf(mRemindPoint));
        mIVTeacherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a minimal teacher model from the stored ID, nickname and avatar for the
                // shared teacher detail dialog.
                SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher = new SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher();
                teacher.teacherId = mTeacherID;
                teacher.teacherName = mTeacherNickName;
                if (mTeacherInfo != null) {
                    teacher.teacherAvatar = mTeacherInfo.avatarUrl;
                }
                SpokenTeacherDetailDialog dialog = SpokenTeacherDetailDialog.newInstance(teacher, mClassID, true);
                dialog.showDialog(getSupportFragmentManager(), SpokenTeacherDetailDialog.TAG);
            }
        });
    }

    private void showAppointmentDialog() {
        // Does nothing until the adapter has reported at least one selected cell.
        if (mConfirmDialogItemMap == null || mConfirmDialogItemMap.size() <= 0) {
            return;
        } else {
            // Copies the map values into a list and sorts them by ConfirmDialogItem's natural
            // ordering, so the dialog lists them in that order rather than in map iteration order.
            List<ConfirmDialogItem> confirmDialogItems = new ArrayList<>();
            for (Map.Entry<String, ConfirmDialogItem> entry : mConfirmDialogItemMap.entrySet()) {
                confirmDialogItems.add(entry.getValue());
            }
            Collections.sort(confirmDialogItems);
            AppointmentDialogs.showDialog(mTeacherInfo, this, isPeriodClass, confirmDialogItems, mClassID, mTeacherID, mLessonID, isFromKids);
        }
    }

    /**
     * 实现数据内容的纵向与横向同步
     */
    private void initCoordinationInVertical() {
        // Only the content list gets the vertical listener, so the left time column follows the
        // content and never drives it.
        VerticalScrollSync verticalScrollSync = new VerticalScrollSync();
        mContentLayout.setOnScrollListener(verticalScrollSync);

        // One listener serves both horizontal views and mirrors whichever one moved onto the
        // other.
        HorizontalScrollSync horizontalScrollSync = new HorizontalScrollSync();
        mTitleScrollView.setOnHorizontalScrollListener(horizontalScrollSync);
        mContentScrollView.setOnHorizontalScrollListener(horizontalScrollSync);
    }


    /**
     * 初始化数据内容
     */
    private void initContent(List<PeriodInfoBean> data) {
        // Recreated on each successful load. The price, limits, lesson ID and highlight colour all
        // come from fields and the singleton at this moment.
        mContentDataAdapter = new ContentDataAdapter(this, mLessonID, mRemindPoint, mMaxCount, data, AppointmentCalendarData.getInstance().getHighlightColorValue());
        mContentDataAdapter.setOnSelectionChangedListener(new ContentDataAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(Map<String, ConfirmDialogItem> selectMap) {
                // A non-empty selection stores the map and shows a count and a total. For example,
                // 3 cells at a price of 20 give "3" and "60" to getSummaryText.
                if (selectMap.size() > 0) {
                    mConfirmDialogItemMap = selectMap;
                    mMakeAppointment.setEnabled(true);
                    mAppointmentSummary.setText(AppointmentCalendarData.getInstance().getSummaryText(isPeriodClass, String.valueOf(selectMap.size()), String.valueOf(selectMap.size() * AppointmentCalendarData.getInstance().getPrice())));
                    mMakeAppointment.setBackgroundResource(R.drawable.kids_bg_dialog_btn_full);
                } else {
                    // An empty selection resets the bottom bar; the previous map stays in the
                    // field, but the disabled button keeps it from being used.
                    initBottom();
                    mMakeAppointment.setBackgroundResource(R.drawable.kids_bg_dialog_btn_full_disable);
                }
            }
        });
        mContentLayout.setAdapter(mContentDataAdapter);
    }

    /**
     * 初始化左侧时间列
     */
    private void initLeftTitle() {
        List<String> timeSlots = AppointmentCalendarData.getInstance().getTimeSlots();
        LeftTitleAdapter leftTitleAdapter = new LeftTitleAdapter(this, timeSlots);

        mLeftTitleLayout.setAdapter(leftTitleAdapter);
        // 根据文字高度计算顶部外边距

        LinearLayout view = (LinearLayout) leftTitleAdapter.getView(0, null, mLeftTitleLayout);
        TextView childAt = (TextView) view.getChildAt(0);
        childAt.measure(0, 0);
        String string = childAt.getText().toString();
        Rect rect = new Rect();
        int ascent = (int) childAt.getPaint().getFontMetrics().descent;
        // 获取字体显示高度
        childAt.getPaint().getTextBounds(string, 0, string.length(), rect);
        int marginTop = ascent + rect.height() / 2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLeftTitleLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        mLeftTitleLayout.setLayoutParams(layoutParams);

        // Consuming every touch means the user cannot scroll the time column directly; it moves
        // only through setSelection calls from the content list.
        mLeftTitleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 初始化顶部日期
     */
    private void initTopTitle() {
        Calendar calendar = Calendar.getInstance();
        mTopTitleDataList = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mMaxDays; i++) {
            View view = inflater.inflate(R.layout.kids_top_title_item, null);

            TextView tvWeek = (TextView) view.findViewById(R.id.tv_top_title_week);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_top_title_date);
            // Only the first column, today, gets the highlight colour.
            if (i == 0) {
                tvWeek.setTextColor(AppointmentCalendarData.getInstance().highlightColor);
                tvDate.setTextColor(AppointmentCalendarData.getInstance().highlightColor);
            }

            SimpleDateFormat mformat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            SimpleDateFormat showFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
            // The "yyyy/MM/dd" string is stored for the singleton, and it is reparsed to produce
            // the short "MM/dd" label.
            String dateText = mformat.format(calendar.getTime());
            mTopTitleDataList.add(dateText);
            try {
                String format = showFormat.format(mformat.parse(dateText));
                if (mformat.format(new Date()).equals(dateText)) {
                    tvDate.setText("今天");
                } else {
                    tvDate.setText(format);
                }
                // Calendar gives Sunday 1 through Saturday 7. Subtracting 1 and mapping 0 to 7
                // yields Monday 1 through Sunday 7, and that number is used as a string key for
                // the weekday name.
                int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayIndex == 0) {
                    dayIndex = 7;
                }
                String name = AppointmentCalendarData.getInstance().getWeekdayName(String.valueOf(dayIndex));
                tvWeek.setText(name);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Advances one day per column after the label is built, so column i shows today plus i
            // days.
            calendar.add(Calendar.DATE, 1);
            mTopTitleLayout.addView(view);
        }
    }


    /**
     * Fallback scroll that aligns both lists to the same row; it does not change the horizontal
     * position.
     */
    private void autoScroll(int scrollIndex) {
        mContentLayout.setSelection(scrollIndex);
        mLeftTitleLayout.setSelection(scrollIndex);
    }

    private void getChildCountInscreen() {
        // Counts whole cells that fit in the scroll view, assuming 45 dp rows and 80 dp columns. A
        // 900 px height with 90 px rows gives 10.
        yChildCount = mContentScrollView.getMeasuredHeight() / AppointmentCalendarData.getInstance().dpToPx(this, 45);
        xChildCount = mContentScrollView.getMeasuredWidth() / AppointmentCalendarData.getInstance().dpToPx(this, 80);
    }

    private void getScrollPosition(String dateStart, String timeSlotStart) {
        int startIndex = 0;

        try {
            // If the date cannot be parsed, the day index stays 0 and the first column is used.
            startIndex = DateUtils.parseToIndex(DateUtils.getDateFormat(), dateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // indexOf gives -1 when the slot string is not in the array.
        int timeSlotIndex = Arrays.asList(AppointmentCalendarData.getInstance().getTimeSlotArray()).indexOf(timeSlotStart);

        scrollToXy(startIndex, timeSlotIndex);
    }

    private void scrollToXy(final int dayIndex, int timeSlotIndex) {
        getChildCountInscreen();
        // When the target row falls within the last visible rows before 48, both lists stack from
        // the bottom instead of selecting the row. For example, with 10 visible rows, slot 40 is
        // past 38, so both lists stack from the bottom.
        if (timeSlotIndex > 48 - yChildCount) {
            mContentLayout.setStackFromBottom(true);
            mLeftTitleLayout.setStackFromBottom(true);
        } else {
            mContentLayout.setSelection(timeSlotIndex);
            mLeftTitleLayout.setSelection(timeSlotIndex);
        }

        // When the target day would leave empty space on the right, the view scrolls fully right
        // instead. With 7 days and 4 visible columns, days 4 to 6 take that path. Earlier days
        // scroll to day times 80 dp.
        if (dayIndex > mMaxDays - xChildCount) {
            // 连续两次 post，再滚动到最右侧
            mContentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mContentScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mContentScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }
            });
        } else {
            // Posted so that the scroll runs after the pending layout pass rather than during this
            // call.
            mContentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mContentScrollView.scrollTo(dayIndex * AppointmentCalendarData.getInstance().dpToPx(AppointmentCalendarActivity.this, 80), mContentLayout.getScrollY());
                }
            });
        }
    }


    /**
     * 水平方向同步
     */
    class HorizontalScrollSync implements MyHorizontalScrollView.OnHorizontalScrollListener {


        @Override
        public void onHorizontalScroll(final MyHorizontalScrollView view, final int l, final int t, final int oldl, final int oldt) {

            // Copies the new offset to the other view; when that view then reports back, it is
            // already at the same position.
            if (view == mContentScrollView) {
                mTitleScrollView.scrollTo(l, t);
            } else {
                mContentScrollView.scrollTo(l, t);
            }

        }
    }

    /**
     * 垂直方向同步
     */
    class VerticalScrollSync implements AbsListView.OnScrollListener {
        // 当前滚动的状态
        int scrollState;

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            this.scrollState = scrollState;
            // On a new touch scroll and again when scrolling stops, the time column is set to the
            // content's first visible row at the same pixel offset, which corrects any drift left
            // by a fling.
            if (scrollState == SCROLL_STATE_IDLE
                    || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                View subView = view.getChildAt(0);
                if (subView != null) {
                    if (view == mContentLayout) {
                        int top = subView.getTop();
                        int position = view.getFirstVisiblePosition();
                        mLeftTitleLayout.setSelectionFromTop(position, top);
                    }
                }
            }
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {

            // Skips scroll callbacks that come while idle, such as those from setSelection or a
            // layout pass, so only user-driven movement is mirrored.
            if (scrollState == SCROLL_STATE_IDLE) {
                return;
            }

            View subView = view.getChildAt(0);
            if (subView != null) {
                if (view == mContentLayout) {
                    int top = subView.getTop();
                    // Uses the first visible row and the top offset of its view, so the time
                    // column matches partial rows pixel for pixel.
                    mLeftTitleLayout.setSelectionFromTop(firstVisibleItem, top);
                }
            }

        }
    }

}
