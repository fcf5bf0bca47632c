/*
 * Shows a class's live lessons for one day picked on a calendar and marks the calendar days that
 * have classes. Selecting a day calls getCurrentDayClassList, which shows any cached list at once
 * and then queries that day; the handlerDate overload for a ReservationClassListBean updates the
 * list, the per-day cache classMap and the day marks in map. A month change calls
 * getCurrentMonthDate, whose range query goes through the list-based handlerDate to mark or unmark
 * every day of the month plus seven days on each side. The flags isFistShow, firstAutoSelect and
 * shouldShrink together decide whether a selection collapses the calendar. The adapter reports
 * cancellations and loading back through the LiveLessonUtil.Callback methods at the end.
 */
package com.quavivik.hjclass.activity.livelesson

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseFragment
import com.quavivik.hjclass.model.ClassCalendarReserveDateListBean
import com.quavivik.hjclass.network.model.ReservationClassListBean
import com.quavivik.network.model.BaseDataBean

import io.reactivex.disposables.Disposable

import common.CacheCleaner
import o.CalendarUtils
import o.CheckInApi
import o.DateUtils
import o.DisplayUtils
import org.greenrobot.eventbus.EventBus as EventHub
import o.LiveLessonCalendarListAdapter
import o.LiveLessonUtil
import o.ObserverAdapter
import o.RxSchedulers
import o.ShowBackTodayEvent as ScheduleEvent
import common.SpacingItemDecoration
import o.TipsConfig

/**
 *   直播课-日历tab
 */
class LiveLessonCalendarFragment : BaseFragment(), LiveLessonUtil.Callback {

    /**
     * Read from the arguments in init; may be null and is passed as is to the adapter, both
     * queries and the exposure event.
     */
    private var classId: String? = null
    private lateinit var adapter: LiveLessonCalendarListAdapter
    /**
     * Handle of the latest single-day request; it is taken out of compositeDisposable before the
     * next one is added, so only one per-day request is tracked there at a time.
     */
    private var currentD: Disposable? = null
    /**
     * Per-day cache keyed by the string from transformCalendarToHJDate; entries are only written
     * for non-empty results and are replaced with cloneBean results.
     */
    private val classMap = HashMap<String, ReservationClassListBean>()
    /**
     * Makes the first onCalendarSelect a no-op: no collapse, no request.
     */
    private var isFistShow = true
    private var firstAutoSelect = true //首次月份回调不取消自动收起
    /**
     * True while ll_data_select is shown; hideData uses it so repeated expand or collapse calls do
     * not animate twice.
     */
    private var isCurrentMonth = true
    /**
     * One-shot switch: set false by a month change or backToday, consumed and reset to true by the
     * next selection.
     */
    private var shouldShrink = true
    /**
     * Day marks handed whole to setSchemeDate, keyed by getSchemeCalendar(...).toString(), each
     * value carrying one empty Scheme.
     */
    private val map = HashMap<String, Calendar>()

    companion object {

        const val TAG = "LiveLessonCalendarFragment"
        const val PARAM_CLASS_ID = "param_class_id"
        // The class id travels in the arguments Bundle, which Android keeps when it recreates the
        // fragment.
        fun newInstance(classId: String): LiveLessonCalendarFragment {
            val bundle = Bundle()
            bundle.putString(PARAM_CLASS_ID, classId)
            val fragment = LiveLessonCalendarFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_live_lesson_calendar, null);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Shows or hides the tip line by TipsConfig.isShowTips each time init runs.
     */
    private fun showTipsText() {
        if (TipsConfig.isShowTips()) {
            view!!.findViewById<TextView>(R.id.tx_rest_ten_minutes_tips).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tx_rest_ten_minutes_tips).visibility = View.GONE
        }
    }

    /**
     * classId must be read before the adapter is built because the adapter receives it; the list
     * starts empty and is filled by the first request.
     */
    private fun init() {
        showTipsText()
        classId = arguments?.getString(PARAM_CLASS_ID)
        adapter = LiveLessonCalendarListAdapter(classId, mutableListOf(), compositeDisposable, this)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        //给列表添加间距
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacingItemDecoration(DisplayUtils.dpToPx(context, 12f)))
        view!!.findViewById<RecyclerView>(R.id.recycler_view).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        //设置日期选择器监听回调
        view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // The selection of the initial day is skipped here; onFragmentShow requests that
                // day's list itself.
                if (isFistShow) {
                    isFistShow = false
                    return
                }
                // This relies on onMonthChange running before this callback: after a month switch
                // shouldShrink is false, so the calendar stays expanded once and the flag goes
                // back to true.
                if (shouldShrink) {
                    //自动收起日历
                    view!!.findViewById<CalendarLayout>(com.quavivik.hjclass.R.id.calendar_layout).shrink()
                } else {
                    //非自动收起，例如月份切换
                    shouldShrink = true
                }
                checkBackToday(calendar)
                getCurrentDayClassList(transformCalendarToHJDate(calendar))
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }
        })
        //日历展开或收起回调
        view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setOnViewChangeListener(object : CalendarView.OnViewChangeListener {
            // Expanding makes ll_data_select visible and grows it to 50dp; collapsing shrinks it
            // to zero height.
            override fun onViewChange(isExpand: Boolean) {
                if (isExpand) {
                    view!!.findViewById<LinearLayout>(R.id.ll_data_select).visibility = View.VISIBLE
                    hideData(false)
                } else {
                    hideData(true)
                }
            }
        })
        //月份切换回调
        view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // The month's marks are requested on every month change, including the first; only
                // the shrink behaviour skips the first one.
                getCurrentMonthDate(year, month)
                if (firstAutoSelect) {
                    firstAutoSelect = false
                } else {
                    shouldShrink = false
                }
            }
        })
        //上一个月
        view!!.findViewById<ImageView>(R.id.iv_pre).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<com.haibin.calendarview.CalendarView>(com.quavivik.hjclass.R.id.calendar_view).scrollToPre(true)
            }
        })
        //下一个月
        view!!.findViewById<ImageView>(R.id.iv_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view!!.findViewById<com.haibin.calendarview.CalendarView>(com.quavivik.hjclass.R.id.calendar_view).scrollToNext(true)
            }
        })
    }

    /**
     * The header shows the year and an unpadded month, so month 4 appears as "-4"; a null calendar
     * changes nothing and posts nothing.
     */
    private fun checkBackToday(calendar: Calendar?) {
        if (calendar != null) {
            view!!.findViewById<TextView>(R.id.tv_data).text = calendar.year.toString() + "-" + calendar.month
            //判断跳到今天事件，将事件抛出
            if (calendar!!.isCurrentDay) {
                // The event carries false when the selected day is today and true otherwise.
                EventHub.getDefault().post(ScheduleEvent(false))
            } else {
                EventHub.getDefault().post(ScheduleEvent(true))
            }
        }
    }

    /**
     * Every time the fragment is shown, the selected day's list is reloaded and the header and
     * today event are refreshed; the exposure event is sent only when classId is non-null.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        getCurrentDayClassList(transformCalendarToHJDate(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar))
        checkBackToday(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar)

        classId?.let { it ->
            BIUtils.onEvent(MainApplication.getContext(), "class_live_calendare_exposure", arrayOf("class_id"), arrayOf(it))
        }
    }

    /**
     * A cached list is shown immediately, but the request is still sent so the shown data get
     * refreshed.
     */
    private fun getCurrentDayClassList(startDate: String) {
        // Re-attaches the layout manager and adapter if the RecyclerView has lost its adapter.
        if (view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter == null) {
            view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        }
        //列表重试回调
        adapter.setRetryListener(object : LiveLessonCalendarListAdapter.RetryListener {
            // Retry reads the calendar's current selection at retry time rather than reusing
            // startDate.
            override fun onRetry() {
                getCurrentDayClassList(transformCalendarToHJDate(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar))
            }
        })
        var hasCache = false
        //判断缓存数据中是否有值，有就显示，没有就提示加载中
        if (classMap.containsKey(startDate) && classMap[startDate] != null) {
            if (classMap[startDate]!!.items != null && classMap[startDate]!!.items!!.isNotEmpty()) {
                hasCache = true
                adapter.updateItems(ReservationClassListBean.cloneBean(classMap[startDate])!!.items)
            }
        }
        //取消之前没有收回来的请求
        if (currentD != null) {
            compositeDisposable.remove(currentD!!)
        }
        //添加请求
        currentD = CheckInApi.queryClassesByDate(startDate, classId, 3)
                .compose(RxSchedulers.transformer())
                .subscribeWith(object : ObserverAdapter<Any>() {
                    override fun onNext(o: Any) {
                        handleResponse(o as BaseDataBean<*>)
                    }

                    private fun handleResponse(baseDataBean: BaseDataBean<*>) {
                        // Anything other than a successful response holding a
                        // ReservationClassListBean goes down the same path as a network error.
                        if (baseDataBean.isSuccess && (baseDataBean.data is ReservationClassListBean)) {
                            handlerDate(baseDataBean.data as ReservationClassListBean?, startDate)
                        } else {
                            handlerErrorRequest(startDate)
                        }
                    }

                    override fun onError(e: Throwable) {
                        handlerErrorRequest(startDate)
                    }

                    override fun onComplete() {
                    }

                })
        //加载中
        if (!hasCache) {
            adapter.showStatus(2, getDateType())
        }
        if (currentD != null) {
            compositeDisposable.add(currentD!!)
        }
    }

    /**
     * 0:今天
     * -1:今天之前
     * 1:今天之后
     */
    private fun getDateType(): Int {
        val date = view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar
        val tempCalendar = java.util.Calendar.getInstance()
        if (date != null) {
            // Without a selection tempCalendar keeps the current instant.
            tempCalendar.set(date.year, date.month - 1, date.day, 0, 0, 0)
        }
        val type: Int
        if (CalendarUtils.isToday(tempCalendar)) {
            type = 0
        } else {
            //大于当前时间是1
            type = if (tempCalendar.timeInMillis > java.util.Calendar.getInstance().timeInMillis) {
                1
            } else {//小于当前时间是-1
                -1
            }
        }
        return type
    }

    /**
     * 请求失败要根据是否有缓存数据判断
     */
    private fun handlerErrorRequest(startDate: String) {
        if (classMap.containsKey(startDate) && classMap[startDate] != null) {
            if (classMap[startDate]!!.items != null && classMap[startDate]!!.items!!.isNotEmpty()) {
                return
            }
        }
        //请求失败
        adapter.showStatus(4, getDateType())
    }

    /**
     * The two guards make the call a no-op when the panel is already in the requested state, e.g.
     * a second collapse while isCurrentMonth is false returns at once.
     */
    private fun hideData(isHide: Boolean) {
        if (isHide && !isCurrentMonth) {
            return
        }
        if (!isHide && isCurrentMonth) {
            return
        }
        isCurrentMonth = !isHide
        // Collapsing starts from the panel's current height, expanding always starts from 0 and
        // ends at 50dp, both over 200 ms.
        val hideAnim = if (isHide) {
            ValueAnimator.ofInt(view!!.findViewById<LinearLayout>(R.id.ll_data_select).layoutParams.height, 0)
        } else {
            ValueAnimator.ofInt(0, CacheCleaner.dpToPx(50, context))
        }
        hideAnim.duration = 200
        hideAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.getAnimatedValue() as Int
                view!!.findViewById<LinearLayout>(R.id.ll_data_select).layoutParams.height = value
                view!!.findViewById<LinearLayout>(R.id.ll_data_select).requestLayout()
            }
        })
        hideAnim.start()
    }

    /**
     * Builds the string used both as the request date and as the classMap key; a null calendar
     * yields the current instant.
     */
    private fun transformCalendarToHJDate(calendar: Calendar?): String {
        val tempCalendar = java.util.Calendar.getInstance()
        if (calendar != null) {
            tempCalendar.set(calendar.year, calendar.month - 1, calendar.day, 0, 0, 0)
        }
        return DateUtils.formatDate(tempCalendar.timeInMillis)
    }

    //获取一个日期范围内所有的日期，交给批量查询
    private fun getCurrentMonthDate(year: Int, month: Int) {
        val calendar = java.util.Calendar.getInstance()
        calendar.set(year, month - 1, 1, 0, 0, 0)
        calendar.add(java.util.Calendar.DATE, -7)
        val startTimeStr = DateUtils.formatDate(calendar.getTimeInMillis())
        calendar.set(year, month - 1, DateUtils.getDaysInMonth(year, month), 0, 0, 0)
        calendar.add(java.util.Calendar.DATE, 7)
        val endTimeStr = DateUtils.formatDate(calendar.getTimeInMillis())
        compositeDisposable.add(CheckInApi.queryClassesByRange(startTimeStr, endTimeStr, classId, 3)
                .compose(RxSchedulers.transformer())
                .subscribeWith(object : ObserverAdapter<Any>() {
                    override fun onNext(o: Any) {
                        handleResponse(o as BaseDataBean<*>)
                    }

                    private fun handleResponse(baseDataBean: BaseDataBean<*>) {
                        if (baseDataBean.isSuccess && (baseDataBean.data is ClassCalendarReserveDateListBean)) {
                            handlerDate((baseDataBean.data as ClassCalendarReserveDateListBean).reserveDateList, year, month)
                        }
                    }

                    // Range errors are ignored and the existing marks stay as they are.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                }))
    }

    /**
     * 解析本月数据
     * 再解析向上的七天数据
     * 再解析向下的七天数据
     */
    private fun handlerDate(dateList: MutableList<String>?, year: Int, month: Int) {
        if (dateList == null) {
            return
        }
        for (i in 1..DateUtils.getDaysInMonth(year, month)) {
            shouldAddToMap(year, month, i, dateList)
        }
        //向上七天
        var tempCalendar = java.util.Calendar.getInstance()
        tempCalendar.set(year, month - 1, 1, 0, 0, 0)
        tempCalendar.add(java.util.Calendar.DATE, -7)
        val upYear = tempCalendar.get(java.util.Calendar.YEAR)
        // Seven days before day 1 always falls in the previous month, so upMonth is that month,
        // e.g. month 3 gives month 2 and its last seven days.
        val upMonth = tempCalendar.get(java.util.Calendar.MONTH) + 1
        var upStartDay = DateUtils.getDaysInMonth(upYear, upMonth)

        //向下七天
        tempCalendar = java.util.Calendar.getInstance()
        tempCalendar.set(year, month - 1, DateUtils.getDaysInMonth(year, month), 0, 0, 0)
        tempCalendar.add(java.util.Calendar.DATE, 7)
        val dowmYear = tempCalendar.get(java.util.Calendar.YEAR)
        val downMonth = tempCalendar.get(java.util.Calendar.MONTH) + 1
        var downStartDay = 1

        for (i in 0..6) {
            shouldAddToMap(upYear, upMonth, upStartDay, dateList)
            shouldAddToMap(dowmYear, downMonth, downStartDay, dateList)
            upStartDay--
            downStartDay++
        }

        view!!.findViewById<CalendarView>(R.id.calendar_view).setSchemeDate(map)
    }

    /**
     * An empty result shows status 3 and removes the mark of the currently selected day, not of
     * startDate.
     */
    private fun handlerDate(bean: ReservationClassListBean?, startDate: String?) {
        if (bean == null || bean!!.items == null || bean!!.items!!.isEmpty()) {
            //空数据
            adapter.showStatus(3, getDateType())
            if (map.containsKey(getSchemeCalendar(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.year, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.month, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.day).toString())) {
                map.remove(getSchemeCalendar(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.year, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.month, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.day).toString())
                view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setSchemeDate(map)
            }
            return
        }
        if (startDate != null) {
            // The cache stores the result of cloneBean while the adapter receives bean.items.
            classMap.put(startDate, ReservationClassListBean.cloneBean(bean)!!)
            val calendar = DateUtils.parseDate(startDate, "yyyy-MM-dd")
            val year = calendar!!.get(java.util.Calendar.YEAR)
            val month = calendar!!.get(java.util.Calendar.MONTH) + 1
            val day = calendar!!.get(java.util.Calendar.DATE)
            // setSchemeDate is only called again when the day was not marked yet.
            if (!map.containsKey(getSchemeCalendar(year, month, day).toString())) {
                map.put(getSchemeCalendar(year, month, day).toString(), getSchemeCalendar(year, month, day))
                view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setSchemeDate(map)
            }
            adapter.updateItems(bean.items)
        }
    }

    /**
     *  检查数据，添加到地图
     */
    private fun shouldAddToMap(year: Int, month: Int, day: Int, list: MutableList<String>) {
        if (list.contains(year.toString() + "-" + (if (month < 10) "0$month" else month) + "-" + (if (day < 10) "0$day" else day))) {
            map.put(getSchemeCalendar(year, month, day).toString(), getSchemeCalendar(year, month, day))
        } else {
            map.remove(getSchemeCalendar(year, month, day).toString())
        }
    }

    /**
     * The marking code relies on two objects built here for the same year, month and day having
     * equal toString values, since that string is the map key.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.addScheme(com.haibin.calendarview.Calendar.Scheme())
        return calendar
    }

    /**
     * Called after a reservation is cancelled: an emptied list unmarks the selected day, drops its
     * cache entry and shows status 3; otherwise the remaining items are written into the cached
     * bean and stored again via cloneBean.
     */
    override fun onCancelSuccess(pos: Int) {
        adapter.removeItem(pos)
        val list = adapter.getItems()
        if (list.size == 0) {
            map.remove(getSchemeCalendar(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.year, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.month, view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar.day).toString())
            view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).setSchemeDate(map)
            classMap.remove(transformCalendarToHJDate(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar))
            //空数据
            adapter.showStatus(3, getDateType())
        } else {
            val bean = classMap[transformCalendarToHJDate(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar)]
            if (bean != null) {
                bean!!.items = adapter.getItems()
            }
            val key = transformCalendarToHJDate(view!!.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendar_view).selectedCalendar)
            if (key != null) {
                classMap.put(key, ReservationClassListBean.cloneBean(bean)!!)
            }
        }
    }

    /**
     * The adapter uses these two callbacks to show and hide the fragment's wait dialog around its
     * own operations.
     */
    override fun onStartLoading() {
        showBaseWaitDialog(getString(R.string.calendar_loading_text))
    }

    override fun onStopLoading() {
        hideBaseWaitDialog()
    }

    /**
     * Clearing shouldShrink keeps the calendar expanded for the selection that follows scrolling
     * to today.
     */
    public fun backToday() {
        shouldShrink = false
        view!!.findViewById<CalendarView>(R.id.calendar_view).scrollToCurrent(true)
    }
}
