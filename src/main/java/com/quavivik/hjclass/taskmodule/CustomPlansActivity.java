/*
 * Lets a learner build a study plan for one class by choosing which weekdays to study and how many
 * lessons a day, previewing when that plan would finish, and submitting it. onCreate reads the
 * class id, binds the views, fetches plan info and wires listeners. A successful fetch then runs
 * calculateValues, initCheckBoxes, initWheelViews and updateRelevantViews in that order, because
 * each later step reads fields the earlier ones set. The checkbox listeners and the wheel's done
 * button change studyDaysOfWeek or studyHoursOfDay and call updateRelevantViews, which recomputes
 * the end date through getEndDay, getStartDate and getLastLearningDay and refills
 * customPlanToSubmitBean. Submitting sends that bean, and a plan flagged as behind schedule goes
 * through a confirm dialog first.
 */
package com.quavivik.hjclass.taskmodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.CustomPlanInfoBean;
import com.quavivik.hjclass.model.CustomPlanToSubmitBean;
import com.quavivik.hjclass.remind.widgets.WheelView;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import o.CheckInApi;
import o.NumberWheelAdapter;
import o.AppLogger;
import o.DateUtils;
import o.SpannableUtils;
import o.TextSpanUtils;
import o.ObserverAdapter;

/**
 * desc   : 定制新计划
 */
public class CustomPlansActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Class id from the launching intent; it goes with every fetch, BI event and the submitted
     * plan. When it is empty, onCreate stops before any view is bound.
     */
    private String mClassId;

    /**
     * Intent extra key under which start puts the class id and onCreate reads it back.
     */
    public final static String KEY_CLASS_ID = "KEY_CLASS_ID";

    /**
     * 每个工作日学习多少小时
     */
    private int hoursPerWorkingDay;

    /**
     * 每天都学习，需要学习几个小时才能完成
     */
    private int hoursPerCalendarDay;

    /**
     * 周几的工作日天数
     */
    private int workingDayCount;
    /**
     * 自然日天数
     */
    private int calendarDayCount;
    /**
     * 总共需要几个课程才能完成
     */
    private int totalLessonCount;

    /**
     * 每周几天学习
     */
    private int studyDaysOfWeek;
    /**
     * 每天学习几个小时
     */
    private int studyHoursOfDay;
    /**
     * 计划结束日
     */
    private Date systemEndDay;
    /**
     * 计划起始日
     */
    private Date systemStartDay;

    /**
     * 用户选择的学习日，用于 BI 统计，如 "{ 12 }"
     */
    private String weekDaysBIValue;

    /**
     * Plan info from the last successful fetch, holding the begin and end date strings, the lesson
     * total and any existing schedule. It is null until then, and most calculations below read it.
     */
    private CustomPlanInfoBean bean;

    private Button mBtnBack;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private Button mBtnSubmit;

    private TextView mTvDaysValue;
    private TextView mTvStudyHoursValue;
    private TextView mTvStudyHoursPicked;
    private TextView mTvTips;
    private ImageView mIvTips;
    private View mTipsContainer;
    private WheelView mWheelView;
    private View mContainerWheelView;
    private View mContainerChooseHours;
    private CommonLoadingWidget loadingView;
    /**
     * The seven weekday boxes in Monday-to-Sunday order, so index i stands for weekday i+1 and
     * Sunday is index 6; every weekday mapping below relies on this order.
     */
    private List<CheckBox> mCBs;

    /**
     * Adapter for the lessons-per-day wheel; wheel position p stands for p+1 lessons, as the
     * wheel's open and done handlers assume.
     */
    private NumberWheelAdapter numberWheelAdapter;

    private String TAG  = CustomPlansActivity.class.getSimpleName();

    /**
     * True until the checkbox listeners are first attached, so a reload after a failed fetch does
     * not attach them again.
     */
    private boolean isCheckBoxHasNoLisener = true;

    /**
     * Request body that updateRelevantViews refills whenever at least one day is checked;
     * submitPlan sends it as it stands.
     */
    private CustomPlanToSubmitBean customPlanToSubmitBean = new CustomPlanToSubmitBean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_plans);
        mClassId = getIntent().getStringExtra(KEY_CLASS_ID);
        if (TextUtils.isEmpty(mClassId)) {
            return;
        }
        // addListeners uses views that initViews binds, so these three calls must keep this order.
        initViews();
        getDataFromNet();
        addListeners();
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        // Opaque background hides the empty form during the first load; submitPlan uses a
        // transparent one instead.
        loadingView.setCommonLoadingWidgetBackground("#f6f6f6");
        // 1: 加载中
        loadingView.updateLoadingWidget(1);

        // The request runs on the io scheduler and its result is handled on the main thread,
        // because the handlers update views.
        CheckInApi.getCustomPlanInfo(mClassId, 3).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter() {
            @Override
            public void onNext(Object o) {
                handleDataLoaded((BaseDataBean)o);
            }

            @Override
            public void onError(Throwable e) {
                // 2: 加载失败
                loadingView.updateLoadingWidget(2);
            }

            @Override
            public void onComplete() {
            }

            private void handleDataLoaded(BaseDataBean baseDataBean) {
                // Only a successful response that carries a CustomPlanInfoBean is used; anything
                // else shows the failure state, from which reLoad can retry.
                if (baseDataBean.isSuccess() && baseDataBean.data instanceof CustomPlanInfoBean) {
                    bean = (CustomPlanInfoBean)baseDataBean.data;
                    systemEndDay = DateUtils.parseDate(bean.endDate);
                    systemStartDay = DateUtils.parseDate(bean.beginDate);

                    // Both dates must parse, because getEndDay and updateRelevantViews compute
                    // against them; otherwise the load counts as failed.
                    if (systemStartDay == null || systemEndDay == null) {
                        loadingView.updateLoadingWidget(2);
                        return;
                    }

                    // 0: 加载完成
                    loadingView.updateLoadingWidget(0);

                    // Order matters: calculateValues sets the per-day averages that initCheckBoxes
                    // uses for its default, and initCheckBoxes sets studyHoursOfDay and
                    // studyDaysOfWeek, which updateRelevantViews needs before it draws anything.
                    calculateValues();
                    initCheckBoxes();
                    initWheelViews();
                    updateRelevantViews();

                } else {
                    loadingView.updateLoadingWidget(2);
                }
            }
        });
    }

    private void initWheelViews() {
        // A new adapter is created on each successful load, so the wheel follows the latest lesson
        // total.
        numberWheelAdapter = new NumberWheelAdapter(this,1,bean.totalLessonCount,bean.totalLessonCount);
        mWheelView.setCyclic(false);
        mWheelView.setVisibleItems(5);
        mWheelView.setInterpolator(new AnticipateOvershootInterpolator());
        mWheelView.setViewAdapter(numberWheelAdapter);
    }

    /**
     *  计算 课程数量，课程天数， 每天至少学习几节课 才能完成计划 等数据
     */
    private void calculateValues() {

        // Both counts include the begin and end days; the working-day count skips Saturdays and
        // Sundays.
        workingDayCount = getWorkingDay(bean.beginDate,bean.endDate);
        calendarDayCount = (int) DateUtils.daysBetween(DateUtils.parseTime(bean.beginDate),
                DateUtils.parseTime(bean.endDate)) + 1;

        totalLessonCount =  bean.totalLessonCount;

        // If any count is zero or negative, the divisions are skipped and the averages keep their
        // earlier values (0 on first load), so initCheckBoxes falls into its first default branch
        // and, without a saved schedule, leaves studyHoursOfDay at 0.
        if (totalLessonCount <= 0 || workingDayCount <= 0 ||
                calendarDayCount <= 0) {
            return;
        }

        // Ceiling division gives the lessons per working day needed to finish by the end date; for
        // example, 20 lessons over 7 working days is 2 remainder 6, so 3 a day.
        hoursPerWorkingDay = totalLessonCount % workingDayCount == 0?
                totalLessonCount / workingDayCount :
                totalLessonCount / workingDayCount + 1;

        // Same ceiling over every calendar day; it is used when weekdays alone would need more
        // than three lessons a day.
        hoursPerCalendarDay = totalLessonCount % calendarDayCount == 0 ?
                totalLessonCount / calendarDayCount :
                totalLessonCount / calendarDayCount + 1;
    }

    private void initCheckBoxes() {
        // An existing schedule wins, and its daily count and weekdays are restored as they are;
        // without one, a default is picked from the averages.
        if (bean != null && bean.originSchedule != null) {

            studyHoursOfDay = bean.originSchedule.dailyLearnCount;
            // Reset before counting, so the count matches the days restored from the schedule.
            studyDaysOfWeek = 0;

            // Schedule weekday codes are 1 to 6 for Monday to Saturday and 0 for Sunday; Sunday
            // maps to box 6 and code d maps to box d-1, while codes above 6 are neither checked
            // nor counted.
            int[] weekDays = bean.originSchedule.weekDays;
            int len = weekDays.length;

            for (int i = 0; i < len; i++) {
                int weekDay = weekDays[i];
                if (weekDay <= 6) {
                    studyDaysOfWeek++;
                    if (weekDay == 0) {
                        mCBs.get(6).setChecked(true);
                    } else {
                        mCBs.get(weekDay - 1).setChecked(true);
                    }
                }
            }
        } else if (hoursPerWorkingDay >= 0 && hoursPerWorkingDay <= 3) {
            studyDaysOfWeek = mCBs.size() - 2;
            for (int i = 0; i < studyDaysOfWeek; i++) {
                mCBs.get(i).setChecked(true);
            }
            studyHoursOfDay = hoursPerWorkingDay;
        } else {
            studyDaysOfWeek = mCBs.size();
            for (int i = 0; i < studyDaysOfWeek; i++) {
                mCBs.get(i).setChecked(true);
            }
            studyHoursOfDay = hoursPerCalendarDay;
        }

        // Listeners are attached only after the initial checks, so those setChecked calls are not
        // counted a second time by the listener.
        if (isCheckBoxHasNoLisener == true) {
            int len = mCBs.size();
            for (int i = 0; i < len; i++) {
                mCBs.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Each toggle moves the day count by one and redraws the preview; only
                        // checking a day logs the BI event.
                        if (isChecked) {
                            BIUtils.onEvent(CustomPlansActivity.this,
                                    "dialog_study_studyday",
                                    new String[]{"classId"},
                                    new String[]{mClassId});
                            studyDaysOfWeek++;
                        } else {
                            studyDaysOfWeek--;
                        }
                        updateRelevantViews();
                    }
                });
            }
            isCheckBoxHasNoLisener = false;
        }
    }

    /**
     * Counts days from startStr to endStr, both included, whose Date.getDay is neither 6
     * (Saturday) nor 0 (Sunday), and returns 0 when either date fails to parse; for example, a
     * Monday through the Sunday six days later gives 5.
     */
    private int getWorkingDay(String startStr, String endStr) {
        Date startDay = DateUtils.parseDate(startStr);
        Date endDay = DateUtils.parseDate(endStr);

        if (startDay == null || endDay == null) {
            return 0;
        }

        int retDays = 0;
        while (startDay.compareTo(endDay) <= 0) {
            if (startDay.getDay() != 6 && startDay.getDay() != 0) {
                retDays++;
            }
            // Adding one through setDate rolls over month and year ends, because java.util.Date
            // normalizes out-of-range day values.
            startDay.setDate(startDay.getDate() + 1);
        }
        AppLogger.d("getWorkingDay", startStr + " 到 " + endStr + " 间的工作日天数是：" + retDays);
        return retDays;
    }

    private void addListeners() {
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mContainerWheelView.setOnClickListener(this);
        mContainerChooseHours.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);

        // Retrying from the failure state repeats the whole fetch and setup.
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                getDataFromNet();
            }
        });
    }

    private void initViews() {
        mCBs = new ArrayList<>();
        CheckBox cbMonday = (CheckBox) findViewById(R.id.cb_monday_custom_plan);
        CheckBox cbTuesday = (CheckBox) findViewById(R.id.cb_tuesday_custom_plan);
        CheckBox cbWednesday = (CheckBox) findViewById(R.id.cb_wednesday_custom_plan);
        CheckBox cbThursday = (CheckBox) findViewById(R.id.cb_thursday_custom_plan);
        CheckBox cbFriday = (CheckBox) findViewById(R.id.cb_friday_custom_plan);
        CheckBox cbSaturday = (CheckBox) findViewById(R.id.cb_saturday_custom_plan);
        CheckBox cbSunday = (CheckBox) findViewById(R.id.cb_sunday_custom_plan);

        mTvDaysValue = (TextView) findViewById(R.id.tv_study_days_of_week_custom_plan);
        mTvStudyHoursValue = (TextView) findViewById(R.id.tv_study_hours_of_day_custom_plan);
        mTvStudyHoursPicked = (TextView) findViewById(R.id.tv_study_hours_picked_custom_plan);

        mTipsContainer = findViewById(R.id.ll_tips_container_custom_plan);
        mTvTips = (TextView) findViewById(R.id.tv_tips_custom_plan);
        mIvTips = (ImageView) findViewById(R.id.iv_tips_custom_plan);

        mBtnCancel = (TextView) findViewById(R.id.tv_btn_wheel_cancel_custom_plan);
        mBtnConfirm = (TextView) findViewById(R.id.tv_btn_wheel_finish_custom_plan);

        mBtnBack = (Button) findViewById(R.id.btn_back_custom_plan);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit_custom_plan);

        mWheelView = (WheelView) findViewById(R.id.wheel_custom_plan);
        mContainerWheelView = findViewById(R.id.rl_container_wheel_custom_plan);
        mContainerChooseHours = findViewById(R.id.rl_choose_hours_of_day_custom_plan);
        loadingView = (CommonLoadingWidget) findViewById(R.id.loadingView_custom_plan);


        // Added Monday first and Sunday last; changing this order breaks every index-to-weekday
        // mapping in the class.
        mCBs.add(cbMonday);
        mCBs.add(cbTuesday);
        mCBs.add(cbWednesday);
        mCBs.add(cbThursday);
        mCBs.add(cbFriday);
        mCBs.add(cbSaturday);
        mCBs.add(cbSunday);
    }


    /**
     *  每次用户改变了 studyDaysOfWeek，或者 studyHoursOfDay 后，都需要调用改方法更新相关视图
     *
     */
    private void updateRelevantViews() {
        // This also stops the preview when a default average of 0 was chosen and no schedule
        // supplied a daily count.
        if (studyHoursOfDay <= 0) {
            // 还未初始化完成，i.e 还未得到从网络传回来的值
            return;
        }
        // top text
        mTvDaysValue.setText(studyDaysOfWeek + getString(R.string.class_long_time_end));
        mTvStudyHoursValue.setText(studyHoursOfDay + getString(R.string.class_no_pre));
        mTvStudyHoursPicked.setText(String.valueOf(studyHoursOfDay));

        // With no day checked, no end date can be computed (getEndDay divides by the day count),
        // so the branch below hides the tips and disables submit.
        if (studyDaysOfWeek != 0) {
            // bottom tips
            mTipsContainer.setVisibility(View.VISIBLE);
            mBtnSubmit.setEnabled(true);
            // Lessons per week; getEndDay divides the lesson total by this same product.
            int studyHours = studyDaysOfWeek * studyHoursOfDay;
            AppLogger.d(TAG, "当前计划 学习课时数 ： " + studyDaysOfWeek + "天 * " + studyHoursOfDay + "时 = " + studyHours);

            Date endDay = getEndDay();
            String aboutYesterday;
            boolean isBehind;
            // A positive difference is shown as behind schedule, in red with the warning icon;
            // zero or a negative difference is shown as on time or ahead, in green.
            long deDays = DateUtils.dayDiff(endDay.getTime(), systemEndDay.getTime());
            if (deDays > 0) {
                aboutYesterday = getString(R.string.custom_plan_behind);
                isBehind = true;
            } else {
                aboutYesterday = getString(R.string.custom_plan_beforehand);
                isBehind = false;
            }

            String fromDate = getDate2Show(DateUtils.formatDate(getStartDate().getTime()));
            String toDate = getDate2Show(DateUtils.formatDate(endDay.getTime()));
            // The prompt shows the day count without its sign, and the label chosen above carries
            // the direction.
            String days = Math.abs(deDays) + "";
            String tipsStr = String.format(getString(R.string.custom_plan_bottom_prompt), fromDate, toDate,
                    aboutYesterday, Long.valueOf(days));

            // 部分文字着色：落后为红色，提前为绿色
            SpannableString ss = new SpannableString(tipsStr);
            int[] positions = TextSpanUtils.getSpanPositions(tipsStr);

            // Coloring is applied only when at least two span positions are found in the text.
            if (positions != null && positions.length > 1) {
                SpannableUtils.setColorSpan(ss, positions, isBehind ?
                        "#FC5256" : "#24C073");
            }

            mTvTips.setText(ss);

            if (isBehind) {
                mIvTips.setVisibility(View.VISIBLE);
                mTvTips.setPadding(0, 0, 0, 0);
            } else {
                mIvTips.setVisibility(View.GONE);
                mTvTips.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_18_normal), 0, 0, 0);
            }

            // onClick reads this Boolean tag to decide whether a confirm dialog comes before
            // submitting.
            mBtnSubmit.setTag(isBehind);

            // Refilled on every change while a day is checked, so the bean matches the shown
            // selection when submit is tapped.
            customPlanToSubmitBean.classId = mClassId;
            customPlanToSubmitBean.dailyLearnCount = "" + studyHoursOfDay;
            customPlanToSubmitBean.weekDays = getToSubmitChooseWeekDays();
            return;
        }

        mTipsContainer.setVisibility(View.GONE);
        mBtnSubmit.setEnabled(false);
    }

    /**
     *  获取用户选择的 天用来预添加，在用户点击提交的时候会用到
     */
    private Object[] getToSubmitChooseWeekDays() {

        // Reverses the mapping in initCheckBoxes: box i becomes code i+1, except that Sunday (box
        // 6) becomes 0. It also stores the BI string; for example, Monday, Wednesday and Sunday
        // checked give [1, 3, 0] and "{ 130 }".
        List<Integer> retList = new ArrayList<>();
        int len = mCBs.size();
        StringBuilder bds = new StringBuilder("{ ");

        for (int i = 0; i < len; i++) {
            if (mCBs.get(i).isChecked()) {
                if (i == 6) { //周日在 天列表中对应的是索引是0
                    retList.add(0);
                    bds.append(0);
                } else {
                    retList.add(i + 1);
                    bds.append(i+1);
                }
            }
        }

        weekDaysBIValue = bds.append(" }").toString();

        return retList.toArray();
    }


    /**
     * 初步计划结束日
     */
    private Date getEndDay() {
        // Full weeks are counted at the chosen pace, and the leftover lessons are then turned into
        // study days by ceiling division. Example: 23 lessons at 2 a day on 5 days is 10 a week,
        // so 2 weeks with 3 lessons left, and ceil(3, 2) = 2 days.
        int totalWeeks  = totalLessonCount / (studyHoursOfDay * studyDaysOfWeek);
        int leftDays    = totalLessonCount - studyHoursOfDay * studyDaysOfWeek * totalWeeks;
        leftDays        = ceil(leftDays,studyHoursOfDay);
        // An exact fit leaves no days over, so the last full week becomes the partial one. For
        // example, 20 lessons at 2 a day on 5 days gives 1 week plus 5 days, which ends on that
        // week's last study day.
        if (leftDays == 0 && totalWeeks > 0) {
            totalWeeks--;
            leftDays = studyDaysOfWeek;
        }

        AppLogger.d(TAG, "学习的周数是 ： " + totalWeeks + ", 不足一周的天数 : " + leftDays);

        // Counting starts from the first chosen study day on or after the system begin date.
        Date retDate = getStartDate();
        // lastIndex2WeekDay counts from 1. For a Monday start with Monday to Friday checked, 2
        // full weeks and 2 days left give lastIndex2WeekDay 2 and a shift of -1 + 14 + 2 = 15
        // days, which lands on the Tuesday of the third week.
        int lastIndex2WeekDay = getLastLearningDay(DateUtils.getWeekIndex(retDate.getTime()), leftDays);
        // 选择的当前的学习日 距离开始日还有几天
        AppLogger.d(TAG, "最后一个学习日是起始日起第 ： " + lastIndex2WeekDay);
        // 更新当天为最后一个学习日的日期
         // 当前日期 减一。因为会+1，就变成当前日期为新的开始日期了
        retDate.setDate(retDate.getDate() - 1 + totalWeeks * 7 + lastIndex2WeekDay);

        return retDate;
    }

    /**
     * 当前操作时间周中起始日期
     */
    private Date getStartDate() {
        // Returns null when the begin date cannot be parsed.
        Date systemStartDay2 = DateUtils.parseDate(bean.beginDate);
        if (systemStartDay2 == null) {
            return null;
        }
        int offset   = 0;
        // The checks below compare startDay with chooseDays, which number Monday 1 to Sunday 7, so
        // they treat startDay on that same scale.
        int startDay = DateUtils.getWeekIndex(DateUtils.getWeekDay(systemStartDay2.getTime()));

        AppLogger.d(TAG, "系统默认起始日是 本周 " + startDay + ", " + DateUtils.format(systemStartDay2.getTime(), "yyyy年MM月dd日"));

        // Box i is day i+1 here, so Sunday is 7, unlike the 0 used in the submitted codes.
        List<Integer> chooseDays = new ArrayList<>();
        for(int i = 0; i < mCBs.size(); i++) {
            if(mCBs.get(i).isChecked()) {
                AppLogger.d(TAG, "用户选择的学习日有 周" + (i+1));
                chooseDays.add(i+1);
            }
        }
        boolean isStartDay = false;
        for (int i = 0; i < chooseDays.size(); i++) {
            // 查找用户选的学习日是不是起始日
            if (chooseDays.get(i) - startDay == 0) {
                AppLogger.d(TAG, "用户选择的起始日是 系统起始日");
                isStartDay = true;
                break;
            }
        }

        // Three cases pick the offset: 0 if the begin day itself is chosen; otherwise the distance
        // to the first chosen day later that week; otherwise 7 minus the gap to the earliest
        // chosen day. Example: a Wednesday (3) begin with Monday and Tuesday chosen gives 7 + (1 -
        // 3) = 5, the next Monday.
        if (!isStartDay) {

            boolean isThisWeek = false;
            // 查找用户选择的学习日是不是当前天到当前周的天数
            for (int i = 0; i < chooseDays.size(); i++) {
                if (chooseDays.get(i) - startDay > 0) {
                    isThisWeek = true;
                    offset = chooseDays.get(i) - startDay;
                    AppLogger.d(TAG, "用户选择的起始日是 在本周");
                    break;
                }
            }

            if (!isThisWeek) {
                // 查找是不是下周,index 0 为起始日
                if (0 < chooseDays.size()) {
                    int weekDay = chooseDays.get(0);
                    if(weekDay - startDay < 0) {
                        offset += 7;
                        offset += weekDay - startDay;
                        AppLogger.d(TAG, "用户选择的起始日是 在下周");
                    }
                }
            }
        }

        // 更新起始日
        systemStartDay2.setDate(systemStartDay2.getDate() + offset);

        // Recomputed only for the log line below.
        startDay = DateUtils.getWeekIndex(DateUtils.getWeekDay(systemStartDay2.getTime()));

        AppLogger.d(TAG, "用户选择的起始日是 周 " + startDay + ", " + DateUtils.format(systemStartDay2.getTime(), "yyyy年MM月dd日"));

        return systemStartDay2;
    }


    /**
     * Ceiling of dividend / divisor for non-negative dividends, for example ceil(3, 2) = 2 and
     * ceil(4, 2) = 2; a zero divisor throws ArithmeticException.
     */
    private int ceil(int dividend, int divisor) {
        return dividend % divisor == 0 ? dividend / divisor :
                dividend / divisor + 1;
    }

    /**
     * 获取最后一个学习日
     * @param startIndex 起始日是周几
     * @param remainDays 除掉n周外，需要在多少天内完成学习
     * @return 最后一个学习日是起始日起第几天，找不到时为 0
     */
    private int getLastLearningDay(int startIndex, int remainDays) {

        int studyDayIndex = 0;
        int i = 0;

        int lastIndex2WeekDay = 0;  // 最后一个学习日是起始日起第几天

        // Walks the boxes from the start day on, counting checked ones. Returns the 1-based day
        // count from the start day to the box where the count reaches remainDays, or 0 if never.
        for (i = 0; i < mCBs.size(); i++) {
            // startIndex 1 reads box 0 (Monday), and the modulo wraps past Sunday back to Monday.
            // Example: start 3 (Wednesday) with Monday, Wednesday and Friday checked and
            // remainDays 2 counts Wednesday at i=0 and Friday at i=2, then returns 3.
            if (mCBs.get((startIndex - 1 + i) % mCBs.size()).isChecked()) {
                studyDayIndex++;
            }
            // This check runs even for an unchecked box, so remainDays 0 with an unchecked start
            // box returns 1.
            if (studyDayIndex == remainDays) {
                lastIndex2WeekDay = i + 1;
                AppLogger.d(TAG, "最后一个学习日是周" + ((startIndex - 1 + i) % mCBs.size() + 1));
                return lastIndex2WeekDay;
            }
        }

        return 0;
    }

    /**
     * Takes a string from DateUtils.formatDate and returns the today or tomorrow label when the
     * date matches; otherwise it returns the date as yyyy年MM月dd日. The string is parsed and
     * reformatted to yyyy-MM-dd for each check.
     */
    private String getDate2Show(String dateStr) {
        if (DateUtils.isToday(DateUtils.format(DateUtils.parseTime(dateStr), "yyyy-MM-dd"))) {
            return getString(R.string.custom_plan_today);
        }

        if (DateUtils.isTomorrow(DateUtils.format(DateUtils.parseTime(dateStr), "yyyy-MM-dd"))) {
            return getString(R.string.custom_plan_tomorrow);
        }
        return DateUtils.format(DateUtils.parseTime(dateStr), "yyyy年MM月dd日");
    }

    /**
     * Launches this screen for classId, which the new activity reads back under KEY_CLASS_ID.
     */
    public static void start(Context context, String classId) {
        Intent intent = new Intent(context, CustomPlansActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_custom_plan:
                finish();
                break;
            case R.id.rl_choose_hours_of_day_custom_plan:
                // Wheel position is the lesson count minus one, so the wheel opens on the current
                // pace.
                mWheelView.setCurrentItem(studyHoursOfDay - 1);
                mContainerWheelView.setVisibility(View.VISIBLE);
                BIUtils.onEvent(this, "dialog_study_lessonnum",
                        new String[]{"classId"},
                        new String[]{mClassId});
                break;
            // Tapping the wheel's container closes it the same way cancel does, leaving
            // studyHoursOfDay unchanged.
            case R.id.rl_container_wheel_custom_plan:
            case R.id.tv_btn_wheel_cancel_custom_plan: //点击了取消
                mContainerWheelView.setVisibility(View.GONE);
                BIUtils.onEvent(this, "dialog_study_lessonnum_cancel",
                        new String[]{"classId"},
                        new String[]{mClassId});
                break;

            case R.id.tv_btn_wheel_finish_custom_plan:

                // Reverses the open mapping: position p becomes p+1 lessons a day, and the
                // end-date preview is then redrawn.
                studyHoursOfDay = mWheelView.getCurrentItem() + 1;
                mContainerWheelView.setVisibility(View.GONE);
                updateRelevantViews();
                BIUtils.onEvent(this, "dialog_study_lessonnum_done",
                        new String[]{"classId"},
                        new String[]{mClassId});
                break;
            case R.id.btn_submit_custom_plan:

                // updateRelevantViews sets this tag; true (behind) asks for confirmation first,
                // while false or no tag submits right away.
                if (mBtnSubmit.getTag() instanceof Boolean && ((Boolean) mBtnSubmit.getTag()).booleanValue()) {
                    showConfirmDialog();
                } else {
                    submitPlan();
                }

                break;
            default:
                break;
        }
    }

    private void submitPlan() {
        if ( customPlanToSubmitBean == null) {
            return;
        }

        // Same loading state as the fetch, but with a transparent background so the form stays
        // visible.
        loadingView.setCommonLoadingWidgetBackground("#00000000");
        loadingView.updateLoadingWidget(1);

        String key;
        // The event key tells a first plan (no earlier schedule) from a changed one;
        // weekDaysBIValue holds what the last getToSubmitChooseWeekDays call stored.
        if (bean.originSchedule == null) {
            key = "dialog_study_drawplan";
        } else {
            key = "class_info_changeplan_drawplan";
        }

        BIUtils.onEvent(this, key,
                new String[]{"classId", "lessonNumber", "learningDays"},
                new String[]{mClassId, customPlanToSubmitBean.dailyLearnCount,weekDaysBIValue});

        CheckInApi.submitCustomPlan(customPlanToSubmitBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter() {
                    @Override
                    public void onNext(Object o) {
                        handleSubmitResult((BaseDataBean)o);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On a network error the loading state is cleared and a generic network
                        // message is shown, and the form stays open so the user can submit again.
                        loadingView.updateLoadingWidget(0);
                        HJToast.show(getString(R.string.new_invalid_net));
                    }
                    @Override
                    public void onComplete() {
                    }

                    private void handleSubmitResult(BaseDataBean baseDataBean) {
                        // Success closes the screen; a failure response keeps it open and shows a
                        // toast only when the server sent a message.
                        if (baseDataBean.isSuccess()) {
                            loadingView.updateLoadingWidget(0);
                            finish();
                        } else {
                            loadingView.updateLoadingWidget(0);
                            if (!TextUtils.isEmpty(baseDataBean.message)) {
                                HJToast.show(baseDataBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before submitting a plan flagged as behind schedule. Touching outside
     * does not close it, so one of the two buttons must be used: the left one only dismisses and
     * logs, and the right one starts submitPlan, then dismisses and logs.
     */
    private void showConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setIcon(R.drawable.tag_icon_smile_oral);
        dialog.setDialogType(1314);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setRightButtonText(getString(R.string.spoken_training_next));
        dialog.setContent(getString(R.string.intelligence_tips));
        dialog.setLeftButtonTextColor(Color.parseColor("#999999"));
        dialog.setRightButtonTextColor(Color.parseColor("#49b849"));

        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BIUtils.onEvent(CustomPlansActivity.this, "dialog_study_drawplan_cancel",
                        new String[]{"classId"},
                        new String[]{mClassId});
            }
        });

        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPlan();
                dialog.dismiss();
                BIUtils.onEvent(CustomPlansActivity.this, "dialog_study_drawplan_go",
                        new String[]{"classId"},
                        new String[]{mClassId});
            }
        });
        dialog.show();
    }


}
