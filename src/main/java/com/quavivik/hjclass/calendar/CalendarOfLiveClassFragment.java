/*
 * Shows a live-class calendar with a header for the selected date and a list of that day's
 * reserved classes. Each month change queries a date range from seven days before the month to
 * seven days after it, and marks the dates that have reservations through the scheme map.
 * Selecting a day updates the header and requests that day's list, first showing the cached copy
 * from classMap when one exists. Cancellations, whether reported by the adapter or posted on
 * EventBus, remove the item and unmark the day once its list is empty. Every resume after the
 * first reloads both the marks and the day list.
 */
package com.quavivik.hjclass.calendar;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.model.ClassCalendarReserveDateListBean;
import com.quavivik.hjclass.network.model.ReservationClassItemBean;
import com.quavivik.hjclass.network.model.ReservationClassListBean;
import com.quavivik.network.model.BaseDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.LiveClassAdapter;
import o.AdapterCallbacks;
import o.CancelReservationEvent;
import o.CheckInApi;
import common.CacheCleaner;
import o.ClassHomepageUtils;
import o.DateUtils;
import o.RxSchedulers;
import o.FragmentAnimUtils;
import io.reactivex.disposables.Disposable;
import o.ObserverAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import butterknife.OnClick;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述:直播课calendar
 */
public class CalendarOfLiveClassFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, AdapterCallbacks.OnCancelListener{

	private View mRoot ;
	@Bind(R.id.tv_month_day)
	TextView mTextMonthDay;
	@Bind(R.id.tv_week)
	TextView mTextWeek;
	@Bind(com.quavivik.R.id.tv_month)
	TextView mTextMonth;

	@Bind(R.id.calendarView)
	CalendarView mCalendarView;
	@Bind(R.id.rl_header)
	RelativeLayout mRelativeHeader;
	@Bind(R.id.ll_current_day)
	LinearLayout mLinearLayoutGotoCurrentDay;
    @Bind(R.id.iv_right)
    ImageView nextMonth;
    @Bind(R.id.iv_left)
    ImageView preMonth;
    @Bind(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @Bind(R.id.ll_data_select)
    LinearLayout  ll_data_select;
    @Bind(R.id.tv_month_day_placeholder)
    TextView dataTextView;
	@Bind(com.quavivik.R.id.recycler_view)
	RecyclerView recycler_view;
	/**
	 * Created in initView with an empty list; it shows the selected day's classes or one of the
	 * numeric states passed to setState.
	 */
	LiveClassAdapter adapter;
	@Bind(R.id.rest_text)
	TextView restText;
    /**
     * The latest day request. Only one is tracked at a time: the previous one is removed from the
     * composite before this field is replaced.
     */
    Disposable currentD;
    /**
     * While true, each selection collapses mCalendarLayout. A month change other than the first
     * clears it, so the next onCalendarSelect skips collapsing once and then sets it back to true.
     */
    boolean shouldShrink=true;
    /**
     * Makes only the first month change leave shouldShrink untouched.
     */
    boolean firstAutoSelect=true;
    /**
     * True after hideData expanded ll_data_select and false after it collapsed it; hideData uses
     * it to ignore calls that would repeat the current state.
     */
    private  boolean isCurrenMonth=false;
    /**
     * Marked days, keyed by the toString of a scheme Calendar for the day. After every change, the
     * whole map is passed to setSchemeDate.
     */
    private Map<String, Calendar> map = new HashMap<>();
    /**
     * The last non-empty class list per day, keyed by the same date string used for the request.
     * Entries go through cloneBean both when stored and when shown.
     */
    private Map<String, ReservationClassListBean> classMap = new HashMap<>();
    /**
     * Set by openFragmentAnimation and closeFragmentAnimation; onCreateAnimation returns a custom
     * animation only while this is true.
     */
    private boolean hasAnimation = false;
    /**
     * Lets the first onResume return without calling refreshData, so only later resumes reload.
     */
    private boolean fromCreate = true;

	public static CalendarOfLiveClassFragment newInstance() {
        Bundle args = new Bundle();
        CalendarOfLiveClassFragment f = new CalendarOfLiveClassFragment();
        f.setArguments(args);
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // resolved against container.
        mRoot = inflater.inflate(R.layout.fragment_live_calendar, null);
        // Binding must come before initView, because initView reads the bound fields straight
        // away.
        ButterKnife.bind(this, mRoot);
        initView();
		return mRoot;
	}

	private  void showTipsText(){
        if (ClassHomepageUtils.isRestDay()){
            restText.setVisibility(View.VISIBLE);
        }else{
            restText.setVisibility(View.GONE);
        }
	}
    private void initView(){
        showTipsText();
        // The fragment is passed as the adapter's cancel listener, so successful cancellations
        // come back through onCancelSuccess.
        adapter=new LiveClassAdapter(new ArrayList<>(),getCompositeDisposable(),this);
        adapter.setOnRetryListener(new LiveClassAdapter.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the list for whatever date is selected in the calendar at that
                // moment.
                getCurrentDayClassList(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()));
            }
        });
            recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
		recycler_view.setAdapter(adapter);
		recycler_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mCalendarView.setOnCalendarSelectListener(this);
        Calendar calendar = mCalendarView.getSelectedCalendar();
        // Days below 10 get a leading zero, so day 5 shows as 05 and day 12 as 12. The month line
        // is the month, a dot, then the year.
        mTextMonthDay.setText(calendar.getDay() < 10 ? "0" + calendar.getDay() : "" + calendar.getDay());
        mTextWeek.setText(DateUtils.getWeekString(calendar.getWeek()));
        mTextMonth.setText(calendar.getMonth() + "." + calendar.getYear());
        mCalendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
            @Override
            public void onViewChange(boolean isMonthView) {
                // In month view the date bar is made visible and expanded; in the other view it is
                // collapsed.
                if (isMonthView){
                    ll_data_select.setVisibility(View.VISIBLE);
                    hideData(false);
                }else{
                    hideData(true);
                }
            }
        });
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Each month shown triggers a range query that refreshes the marks for that month.
                getCurrentMonthDate(year,month);
                if (firstAutoSelect){
                    firstAutoSelect=false;
                }else {
                    shouldShrink=false;
                }
            }
        });

        setHeaderBackground();
    }
    /**
     * When classMap holds a non-empty list for date, that list is shown at once. A fresh request
     * is then always sent. State 2 is set only when nothing from the cache ended up on screen.
     */
    private void getCurrentDayClassList(String date){
        boolean refreshFromCache = false;
        if (classMap.containsKey(date)&&classMap.get(date)!=null&&classMap.get(date).getItems()!=null
                &&classMap.get(date).getItems().size()>0){
            refreshFromCache=true;
            adapter.setItems(ReservationClassListBean.cloneBean(classMap.get(date)).getItems());
        }
                if (currentD!=null){
                    getCompositeDisposable().remove(currentD);
                }
                // The observer captures date, so the response is stored in classMap under the date
                // that was requested.
                currentD= CheckInApi.queryClassesByDate(date, null, 3)
                .compose(RxSchedulers.getScheduler())
                .subscribeWith(new ObserverAdapter(){
                    @Override
                    public void onNext(Object o) {
                        handleData((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handlerErroRequest(date);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleData(BaseDataBean data) {
                        // Any response that is not a successful ReservationClassListBean is
                        // handled like a network error.
                        if (data.isSuccess()&&data.data instanceof ReservationClassListBean){
                            handlerDate((ReservationClassListBean) data.data,date);
                        }else{
                            handlerErroRequest(date);
                        }
                    }
                });
        if ((!refreshFromCache)||(adapter.getItemCount()<=0)){
            adapter.setState(2);
        }
        getCompositeDisposable().add(currentD);
    }

    /**
     * After a failure, a non-empty cached list for date stays on screen; state 4 is set only when
     * nothing is cached.
     */
    private void handlerErroRequest(String date){
        if (classMap.containsKey(date)&&classMap.get(date)!=null&&classMap.get(date).getItems()!=null
                &&classMap.get(date).getItems().size()>0){
            return;
        }
        adapter.setState(4);
    }

    /**
     * A null or empty result sets state 3, drops the cache entry for date and unmarks the selected
     * day. Otherwise the result is cached, its date is marked and the adapter shows its items.
     */
    private void handlerDate(ReservationClassListBean bean,String date){
        if (null==bean||null==bean.getItems()||0==bean.getItems().size()){
            adapter.setState(3);
            classMap.remove(date);
            // The mark key here is built from the selected calendar day, while the cache key is
            // the requested date.
            if (map.containsKey(getSchemeCalendar(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth(),mCalendarView.getSelectedCalendar().getDay()).toString())){
                map.remove(getSchemeCalendar(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth(),mCalendarView.getSelectedCalendar().getDay()).toString());
                mCalendarView.setSchemeDate(map);
            }
            return;
        }
        classMap.put(date,ReservationClassListBean.cloneBean(bean));
        java.util.Calendar curCalendar = DateUtils.parseCalendar(date, "yyyy-MM-dd");
        int year=curCalendar.get(java.util.Calendar.YEAR);
        // java.util.Calendar counts months from 0, while the scheme keys use months counted from
        // 1, hence the +1.
        int month=curCalendar.get(java.util.Calendar.MONTH)+1;
        int day=curCalendar.get(java.util.Calendar.DAY_OF_MONTH);
        // setSchemeDate runs only when this adds a new mark.
        if (!map.containsKey(getSchemeCalendar(year, month, day).toString())){
            map.put(getSchemeCalendar(year, month, day).toString(), getSchemeCalendar(year, month, day));
            mCalendarView.setSchemeDate(map);
        }

        adapter.setItems(bean.getItems());
    }

    /**
     * With b true, ll_data_select shrinks from its current height to 0; with b false, it grows
     * from 0 to 50 dp. Both take 200 ms. The two early returns make a call that matches the
     * current state do nothing.
     */
    private void hideData(boolean b){
        if (b&&(!isCurrenMonth))return;
        if ((!b)&&isCurrenMonth)return;

        if (b){
            isCurrenMonth=false;
        }else {
            isCurrenMonth=true;
        }

        ValueAnimator animator=null;
        if (b){
            animator=ValueAnimator.ofInt(ll_data_select.getLayoutParams().height,0);
        }else {
            animator=ValueAnimator.ofInt(0, CacheCleaner.dpToPx(50,getContext()));
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params and calls
                // requestLayout, because changing the params alone does not re-measure the view.
                int animatorValue = (int) animation.getAnimatedValue();
                ll_data_select.getLayoutParams().height=animatorValue;
                ll_data_select.requestLayout();
            }
        });
        animator.start();
    }
	@OnClick({R.id.iv_left, R.id.iv_right, R.id.tv_current_day})
	public void onClick(View view) {
			// Both scrolls are animated. Going back to today also collapses the calendar layout
			// directly, whatever shouldShrink holds.
			switch (view.getId()) {
				case R.id.iv_left:
					mCalendarView.scrollToPre(true);
					break;
				case R.id.iv_right:
					mCalendarView.scrollToNext(true);
					break;
				case R.id.tv_current_day:
					mCalendarView.scrollToCurrent(true);
                    mCalendarLayout.shrink();
					break;
			}

	}

	private void setHeaderBackground() {
		// The header image is chosen by the hour, set once from initView. Hours before 6 and from
		// 19 on share one drawable, and 6–10, 11–14 and 15–18 each have their own. For example,
		// hour 14 fails hour < 11 and matches hour < 15.
		int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		if (hour < 6) {
			mRelativeHeader.setBackgroundResource(R.drawable.calendar_header19to6);
		} else if (hour < 11) {
			mRelativeHeader.setBackgroundResource(R.drawable.calendar_header6to11);
		} else if (hour < 15) {
			mRelativeHeader.setBackgroundResource(R.drawable.calendar_header11to15);
		} else if (hour < 19) {
			mRelativeHeader.setBackgroundResource(R.drawable.calendar_header15to19);
		} else {
			mRelativeHeader.setBackgroundResource(R.drawable.calendar_header19to6);
		}
    }

	@Override
	public void onCalendarOutOfRange(Calendar calendar) {
    }

	@Override
	public void onCalendarSelect(Calendar calendar, boolean isClick) {
		mTextMonth.setVisibility(View.VISIBLE);
		mTextWeek.setVisibility(View.VISIBLE);
		mTextMonthDay.setText(calendar.getDay() < 10 ? "0" + calendar.getDay() : "" + calendar.getDay());
		mTextWeek.setText(DateUtils.getWeekString(calendar.getWeek()));
		mTextMonth.setText(calendar.getMonth() + "." + calendar.getYear());
        // The collapse is skipped only for the one selection that follows a cleared shouldShrink;
        // the flag is then restored.
        if (shouldShrink){
            mCalendarLayout.shrink();
        }else {
            shouldShrink=true;
        }

        // Shows the year, a dash and the month with no zero padding.
        dataTextView.setText(calendar.getYear()+"-"+calendar.getMonth());
		// The go-to-today bar appears only when the selected day is not today.
		if (calendar.isCurrentDay()) {
			mLinearLayoutGotoCurrentDay.setVisibility(View.GONE);
		} else {
			mLinearLayoutGotoCurrentDay.setVisibility(View.VISIBLE);
		}

        getCurrentDayClassList(transfromCalendarToHJDate(calendar));
	}

	@Override
	public void onYearChange(int year) {

	}

    /**
     * For month 1 of year Y, the start is January 1 minus 7 days, which add rolls over to December
     * 25 of Y−1. The end is January 31 plus 7 days, which is February 7.
     */
    private void getCurrentMonthDate(int year,int month){
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(year,month-1,1,0,0,0);
        start.add(java.util.Calendar.DATE,-7);
        String fromDate = DateUtils.formatDate(start.getTimeInMillis());
        start.set(year,month-1,DateUtils.getDaysInMonth(year,month),0,0,0);
        start.add(java.util.Calendar.DATE,7);
        String toDate = DateUtils.formatDate(start.getTimeInMillis());
        getCompositeDisposable().add(CheckInApi.queryClassesByRange(fromDate,toDate, null, 3)
                .compose(RxSchedulers.getScheduler())
                .subscribeWith(new ObserverAdapter(){
                    @Override
                    public void onNext(Object o) {
                        handleData((BaseDataBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleData(BaseDataBean data) {
                            if (data.isSuccess()&&data.data instanceof ClassCalendarReserveDateListBean){
                                List<String> reserveDateList = ((ClassCalendarReserveDateListBean) data.data).reserveDateList;
                                handlerDate(reserveDateList,year,month);
                            }
                    }
                }));
    }

    /**
     * Turns the library Calendar, with months counted from 1, into a java.util.Calendar, with
     * months counted from 0. The formatted result serves both as the request date and as the
     * classMap key.
     */
    private String transfromCalendarToHJDate(Calendar calendar){
        java.util.Calendar date= java.util.Calendar.getInstance();
        date.set(calendar.getYear(),calendar.getMonth()-1,calendar.getDay(),0,0,0);
        return DateUtils.formatDate(date.getTimeInMillis());
    }

    /**
     * Re-evaluates every day of the month and seven days on each side: a day found in days is
     * marked, and any other is unmarked. When days is null or empty, the method returns before
     * touching any mark.
     */
    private void handlerDate(List<String> days,int year,int month){
        if (null==days||0==days.size()){
            return;
        }

        int day=1;
        java.util.Calendar start=null;
        for (day=1;day<=DateUtils.getDaysInMonth(year,month);day++){
            shouldAddToMap(year,month,day,days);
        }
        start = java.util.Calendar.getInstance();
        start.set(year,month-1,1,0,0,0);
        start.add(java.util.Calendar.DATE,-7);
        // preDay starts at the last day of the previous month and counts down, while nextDay
        // counts 1 to 7 in the following month. For month 3 of a non-leap year, this covers
        // February 22–28 and April 1–7.
        int preYear=start.get(java.util.Calendar.YEAR);
        int preMonth=start.get(java.util.Calendar.MONTH)+1;
        int preDay=DateUtils.getDaysInMonth(preYear,preMonth);
        start.set(year,month-1,DateUtils.getDaysInMonth(year,month),0,0,0);
        start.add(java.util.Calendar.DATE,7);
        int nextYear=start.get(java.util.Calendar.YEAR);
        int nextMonth=start.get(java.util.Calendar.MONTH)+1;
        int nextDay=1;
        for(int index=0;index<7;index++){
            shouldAddToMap(preYear,preMonth,preDay,days);
            shouldAddToMap(nextYear,nextMonth,nextDay,days);
            preDay--;
            nextDay++;
        }
        // The map is pushed to the calendar once, after all the puts and removes.
        mCalendarView.setSchemeDate(map);

    }

    private void shouldAddToMap(int year,int month,int day,List<String> days){
        // Builds the day as yyyy-MM-dd with the month and day zero-padded, so year Y, month 3, day
        // 7 gives Y-03-07; it must match an entry of days exactly.
        if (days.contains(year+((month<10)?"-0":"-")+month+((day<10)?"-0":"-")+day)){
            map.put(getSchemeCalendar(year, month, day).toString(), getSchemeCalendar(year, month, day));
        }else{
            map.remove(getSchemeCalendar(year, month, day).toString());
        }
    }

	/**
	 * Each call makes a new Calendar with one empty Scheme. Callers use its toString as the map
	 * key, so two calls for the same day must give equal strings.
	 */
	private Calendar getSchemeCalendar(int year, int month, int day) {
		Calendar calendar = new Calendar();
		calendar.setYear(year);
		calendar.setMonth(month);
		calendar.setDay(day);
		calendar.addScheme(new Calendar.Scheme());
		return calendar;
	}

    public void openFragmentAnimation(){
        hasAnimation = true;
    }

    public void closeFragmentAnimation(){
        hasAnimation = false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the fragment's default transition in place; otherwise enter and
        // exit each use a 500 ms animation.
        if(hasAnimation){
            if(enter){
                return FragmentAnimUtils.createAnimation(4,true, 500L);
            }else{
                return FragmentAnimUtils.createAnimation(3, false, 500L);
            }
        }else{
            return null;
        }
    }

    @Override
    public void onCancelSuccess(int adapterPosition) {
        // Once the list is empty, the selected day is unmarked, its cache entry is dropped and
        // state 3 is set. Otherwise the cache entry is rewritten with the remaining items.
        adapter.removeItem(adapterPosition);
        if (adapter.getItems().size() == 0){
            //update calendar
            map.remove(getSchemeCalendar(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth(),mCalendarView.getSelectedCalendar().getDay()).toString());
            mCalendarView.setSchemeDate(map);
            classMap.remove(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()));
            adapter.setState(3);
        }else {
            ReservationClassListBean listBean = classMap.get(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()));
            listBean.setItems(adapter.getItems());
            classMap.put(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()), ReservationClassListBean.cloneBean(listBean));
        }
    }

    @Override
    public void onStartLoading(){
        showBaseWaitDialog(getString(R.string.calendar_loading_text));
    }

    @Override
    public void onStopLoading(){
        hideBaseWaitDialog();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelReservationEvent event){
        if(event == null || TextUtils.isEmpty(event.reservationId)){
            return;
        }
        if(adapter == null || adapter.getItems() == null){
            return;
        }
        List<ReservationClassItemBean> items = adapter.getItems();
        for(ReservationClassItemBean item : items){
            if(item != null && event.reservationId.equals(item.getReservationId())){
                // Registration outlives the view, so the calendar may be unset when an event
                // arrives.
                if(mCalendarView == null) return;
                // The return right after the removal stops the loop over items.
                int i = adapter.getItems().indexOf(item);
                adapter.removeItem(i);
                classMap.remove(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()));
                if (adapter.getItems().size() == 0){
                    //update calendar
                    map.remove(getSchemeCalendar(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth(),mCalendarView.getSelectedCalendar().getDay()).toString());
                    mCalendarView.setSchemeDate(map);
                    adapter.setState(3);
                }
                return;
            }
        }
    }
    public void refreshData(){
        // Before the view is bound, mCalendarView is unset and nothing is reloaded.
        if (mCalendarView ==null) {
            return;
        }
        getCurrentMonthDate(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth());
        getCurrentDayClassList(transfromCalendarToHJDate(mCalendarView.getSelectedCalendar()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, longer than the view, which is why onEvent
        // checks adapter and mCalendarView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(fromCreate){
            fromCreate = false;
            return;
        }
        refreshData();
    }
	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
		// Logs an exposure event through BIUtils each time the fragment is shown.
		BIUtils.onEvent(MainApplication.getContext() , "allclass_live_entrance_exposure");
	}
}
