/*
 * Shows a list of live lessons for one status code, optionally limited to one class, with a date
 * header over each group of rows. Lifecycle callbacks, the loading widget and EventBus events call
 * refreshData, which resets the cursor and calls requestData. requestData picks a page size from
 * loadMode, drops the previous subscription and passes the response to bindData, which replaces or
 * appends adapter data and updates hasMore and the widget state. Scrolling to the last row while
 * idle calls loadMore, which takes its cursor from the last item. Each removal rebuilds the header
 * decoration so that groups follow the new positions.
 */
package com.quavivik.hjclass.calendar

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseFragment
import com.quavivik.hjclass.network.model.ReservationClassItemBean
import com.quavivik.hjclass.network.model.ReservationClassListBean
import com.quavivik.hjclass.utils.HJToast
import com.quavivik.hjclass.widgets.StudyFragmentRefreshHeader
import com.quavivik.network.model.BaseDataBean
import com.quavivik.widget.CommonLoadingWidget
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import o.CheckInApi
import o.ClassLessonListAdapter
import o.DateUtils
import o.DisplayUtils
import o.AppLogger
import org.greenrobot.eventbus.EventBus
import o.CancelReservationEvent as CancelReservationLiveEvent
import o.JumpToLiveLessonFinishTabEvent as LiveLessonListTabChangeEvent
import o.LiveLessonUtil
import o.ObserverAdapter
import o.PendingEvaluateCountEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CalendarLessonListFragment : BaseFragment(), LiveLessonUtil.Callback {
    /**
     * Mode of the latest request, one of the companion constants. requestData, bindData and
     * requestError all read it when they run, so a response is handled by whatever mode was set
     * last.
     */
    private var loadMode: Int = LOAD_OTHER
    /**
     * Gates loadMore in the scroll listener. bindData clears it when a LOAD_MORE returns no items,
     * when a page is shorter than pageSize, or when paging is off.
     */
    private var hasMore: Boolean = true
    private var pageSize: Int = 20
    /**
     * Together with lastClassScheduleId this is the cursor sent to the API. refreshData resets the
     * pair to null and 0, and loadMore copies it from the last loaded item.
     */
    private var lastSearchBeginTime: String? = null
    /**
     * Subscription of the request in flight. It is removed from compositeDisposable before a new
     * request starts, and removing it disposes it, so only the newest response reaches bindData.
     */
    private var currentD: Disposable? = null
    private var classId: String? = null
    private var lastClassScheduleId: Int = 0
    private var root: View? = null
    private var backTopBtn: View? = null
    private var loadingWidget: CommonLoadingWidget? = null
    private var mRecyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    //列表数据适配器
    private var adapter: CalendarLessonListAdapter? = null
    /**
     * Status read from the arguments. Status 2 loads in onViewCreated and on tab events, other
     * statuses load on every onResume, status 3 turns paging off, and 1 to 3 choose the empty
     * text.
     */
    private var lessonStatus: Int = 0
    /**
     * Assigned by createDecoration from initViews. clearCache and removeItemByPosition use it, so
     * they must not run before onCreateView.
     */
    private lateinit var decoration: NormalDecoration
    //lessonStatus 为 3（待评价）的直播课列表不需要分页
    private var isPaging: Boolean = true
    /**
     * Created only when classId is non-empty. bindData and the cancel handler keep its item count
     * in step with the adapter.
     */
    private var bottomMarginDecoration: BottomMarginDecoration? = null
    private val monScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.getLayoutManager()
            //显示回到顶部按钮
            if (layoutManager is LinearLayoutManager) {
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // A first visible position above 0 means the top row has scrolled off, so the
                // back-to-top button is shown.
                if (firstItemPosition > 0) {
                    backTopBtn?.setVisibility(View.VISIBLE)
                } else {
                    backTopBtn?.setVisibility(View.GONE)
                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager
            val lastVisibleItemPos: Int
            if (layoutManager is LinearLayoutManager) {
                lastVisibleItemPos = ((layoutManager)).findLastVisibleItemPosition()
                // Kept in a field so the idle check below can use it. With a non-linear layout
                // manager the previous value stays.
                mLastVisibleItemPosition = lastVisibleItemPos
            }
            if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                //空闲状态
                val currentPos = mLastVisibleItemPosition
                // Positions are zero-based. For example, a last visible position of 19 gives 20;
                // if getItemCount is 20 and hasMore is set, the next page is requested.
                val visibleLast = currentPos + 1
                if (adapter?.let { visibleLast == it.getItemCount() } == true && hasMore) {
                    loadMore()
                }
            }
        }
    }
    /**
     * 最后可见项的position
     */
    private var mLastVisibleItemPosition = 0

    /**
     * 获取传递的参数
     */
    private fun getParams() {
        // The fragment must carry arguments, as newInstance sets them; otherwise the !! throws.
        // classId may be null, which selects the calendar mode.
        classId = arguments!!.getString(PARAMS_CLASS_ID, null)
        lessonStatus = arguments!!.getInt(PARAMS_LESSON_STATUS)
    }

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        getParams()
        // Registered here and unregistered in onDestroy, so events are handled for the whole
        // fragment lifetime, even while it is not visible.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, saveInstanceState: Bundle?) {
        super.onViewCreated(view, saveInstanceState)
        //lessonStatus 为 3（待评价）的页面不需要分页
        isPaging = lessonStatus != 3
        if (lessonStatus == 2) {
            refreshData(LOAD_OTHER)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Statuses other than 2 reload on every resume. Status 2 loaded once in onViewCreated and
        // later reloads through the tab-change event.
        if (lessonStatus != 2) {
            refreshData(LOAD_OTHER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_calendar_lesson_list, null)
        initViews()
        return root
    }

    private fun initViews() {
        backTopBtn = root?.findViewById(R.id.iv_back_to_top)
        backTopBtn?.setOnClickListener {
            mRecyclerView?.scrollToPosition(0)
        }

        loadingWidget = root?.findViewById(R.id.common_loading_widget)
        loadingWidget?.setLoadEmptyTextColor(Color.parseColor("#B4B9BF"))
        loadingWidget?.setLoadEmptyTextSize(13)
        // Both the empty-view click and the retry click restart from the first page.
        loadingWidget?.setOnEmptyViewClickListener { refreshData(LOAD_OTHER) }
        loadingWidget?.setReLoadListener { refreshData(LOAD_OTHER) }
        //RecycleView
        mRecyclerView = root?.findViewById(com.quavivik.R.id.recycler_view)

        refreshLayout = root?.findViewById(R.id.refreshLayout_live_lesson_list)

        refreshLayout?.setRefreshHeader(StudyFragmentRefreshHeader(activity))
        // The refresh layout's own load-more is off; paging comes from the scroll listener.
        // Pull-to-refresh stays off until bindData shows a non-empty result.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(false)

        refreshLayout?.setOnRefreshListener { refreshData(PULL_TO_REFRESH) }

        mRecyclerView?.setLayoutManager(LinearLayoutManager(context))

        // Without a classId the calendar adapter and a white background are used. With one, the
        // class adapter and a grey background are used. ClassLessonListAdapter is stored in the
        // same field, so it must be a CalendarLessonListAdapter subtype.
        if (classId.isNullOrEmpty()) {
            adapter = CalendarLessonListAdapter(null, compositeDisposable, this, true, context)
            refreshLayout?.setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            adapter = ClassLessonListAdapter(null, compositeDisposable, this, true, context, mRecyclerView?.layoutManager)
            refreshLayout?.setBackgroundColor(Color.parseColor("#f5f5f5"))
        }

        // Status 3 is never paged, so the no-more footer is shown before any data arrives.
        if (lessonStatus == 3) {
            //不需要分页直接设置，显示没有更多
            adapter?.showNoMoreData()
        }
        mRecyclerView?.setAdapter(adapter)

        createDecoration()
        mRecyclerView?.addOnScrollListener(monScrollListener)
        if (!classId.isNullOrEmpty()) {
            //设置列表底部间距
            bottomMarginDecoration = BottomMarginDecoration(DisplayUtils.dp2px(context, 70f))
            mRecyclerView?.addItemDecoration(bottomMarginDecoration!!)
        }
        mRecyclerView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    private fun createDecoration() {
        // Header offset is 0dp for the calendar list and 10dp for a class list. Rows are grouped
        // by their date string, and a missing item yields an empty group name.
        decoration = object : NormalDecoration(false, DisplayUtils.dp2px(activity, if (classId.isNullOrEmpty()) 0f else 10f)) {
            override fun getGroupName(position: Int): String? {
                val bean = adapter?.getItem(position)
                return bean?.date?:""
            }
        }.apply {
            setHeaderCallback(object : NormalDecoration.HeaderCallback {
                // The Int parameter is used as an adapter position and passed to the header
                // builders.
                override fun getHeaderView(groupName: Int): View? {
                    return if (classId.isNullOrEmpty()) initAllClassTimeView(groupName) else initTimeViewByClass(groupName)
                }
            })
        }
        mRecyclerView?.addItemDecoration(decoration)
    }

    /**
     * Builds the calendar header: the day number, then text from the month, year and formatted
     * begin time. The today badge shows when the item's date equals today formatted as "yyyy-M-d".
     */
    private fun initAllClassTimeView(position: Int): View? {
        val headerRoot = LayoutInflater.from(context).inflate(R.layout.header_calendar_list_item, null)
        val tv_day = headerRoot.findViewById<TextView>(R.id.tv_day)
        val tv_other = headerRoot.findViewById<TextView>(R.id.tv_other)
        val tv_today = headerRoot.findViewById<TextView>(R.id.tv_today)

        val bean = adapter?.getItem(position)
        bean?.let {
            val date = it.date
            if(date==DateUtils.formatNow("yyyy-M-d")) {
                tv_today.visibility = View.VISIBLE
            } else {
                tv_today.visibility = View.GONE
            }

            val splitLs = date.split("-")
            // A date that does not split into exactly three parts only sets the badge; the day and
            // detail texts keep their layout defaults.
            if(splitLs.size==3){
                //应该获取到三组
                tv_day.text = splitLs[2]

                val format = getString(R.string.calendar_lesson_list_header)
                val args = arrayOf(splitLs[1], splitLs[0],DateUtils.formatDateTime(context,it.beginTime))
                val other = String.format(format, *args)
                tv_other.text = other
            }

        }
        return headerRoot
    }

    /**
     * Builds the class header as "today(time)" when the date is today, otherwise as "date(time)".
     */
    private fun initTimeViewByClass(position: Int): View? {
        val headerRoot = LayoutInflater.from(context).inflate(R.layout.header_class_live_list_item, null)
        val tv_week = headerRoot.findViewById<TextView>(R.id.tv_day)

        val bean = adapter?.getItem(position)
        bean?.let {
            val date = it.date
            if(date==DateUtils.formatNow("yyyy-M-d")) {
                val args1 = arrayOf("今天", DateUtils.formatTime(context,it.beginTime))
                val s1 = String.format("%s(%s)", * args1)
                tv_week.text = s1
            } else {
                val args1 = arrayOf(date, DateUtils.formatTime(context,it.beginTime))
                val s1 = String.format("%s(%s)", * args1)
                tv_week.text = s1
            }

        }
        return headerRoot
    }

    private fun loadMore() {
        loadMode = LOAD_MORE
        //取出最后一项数据的id和发课时间用以请求更多数据
        val items = adapter?.getItems()
        if (items != null && items.isNotEmpty()) {
            // The last item's begin time and schedule id become the cursor. With no items, the
            // cursor keeps the null and 0 that refreshData set.
            val bean = items!![items!!.size - 1]
            lastSearchBeginTime = bean.beginTime
            lastClassScheduleId = bean.scheduleId
        }
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // LOAD_MORE and PULL_TO_REFRESH ask for 20 items. LOAD_OTHER sizes the request to reload
        // what is shown: 0 to 20 loaded gives 20, 21 to 60 gives the count itself, and above 60
        // gives 60. For example, 35 loaded items request 35, so a resume refills the same rows.
        when(loadMode){
            LOAD_MORE, PULL_TO_REFRESH -> {
                pageSize = 20
                Unit
            }
            LOAD_OTHER -> {
                //按已加载的数据量决定本次请求的条数
                val dataCount = adapter!!.getDataCount()
                pageSize = if (0 <= dataCount && 20 >= dataCount) {
                    20
                } else {
                    if (20 <= dataCount && 60 >= dataCount) {
                        dataCount
                    } else {
                        //数据项超过60个时每次仅请求60个数据项
                        60
                    }
                }
            }
        }
        if (currentD != null) {
            // Disposes the older request so its late response cannot overwrite the list.
            compositeDisposable.remove(currentD!!)
        }
        // The arguments are the cursor, the class filter, the status and the page size chosen
        // above.
        currentD = CheckInApi.getReservationClassList(lastSearchBeginTime, lastClassScheduleId, classId, lessonStatus, pageSize,3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {
                    override fun onNext(baseDataBean: BaseDataBean<*>) {
                        //显示请求的数据，并根据返回的数据决定是否显示更多...的布局
                        handleResult(baseDataBean)

                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        requestError()
                        // Ends the pull-to-refresh animation on failure as well as on success.
                        refreshLayout?.finishRefresh()
                    }

                    private fun handleResult(baseDataBean: BaseDataBean<*>) {
                        // A response whose data is not a ReservationClassListBean is handled as an
                        // error.
                        if (baseDataBean.data != null && baseDataBean.data is ReservationClassListBean) {
                            bindData(baseDataBean.data as ReservationClassListBean)
                        } else {
                            requestError()
                        }
                        refreshLayout?.finishRefresh()
                    }
                }) as Disposable
        compositeDisposable.add(currentD!!)
    }

    /**
     * 请求错误 业务逻辑处理
     */
    private fun requestError() {
        // A failed LOAD_MORE shows a toast. A failed LOAD_OTHER shows the error view only when
        // nothing is listed, so a failed reload keeps existing rows. A failed PULL_TO_REFRESH only
        // stops the refresh.
        when (loadMode) {
            LOAD_MORE -> HJToast.show(R.string.calendar_lesson_list_more_data_failed)
            LOAD_OTHER -> if (adapter != null && (adapter!!.getDataCount() == 0)) {
                // 如果当前页面没有显示任何数据，则切换到异常状态
                showErrorView()
            }
        }
    }

    private fun showErrorView() {
        loadingWidget?.setLoadErrorText(R.string.new_invalid_net)
        loadingWidget?.updateLoadingWidget(
                2
        )
    }

    private fun bindData(dataBeanList: ReservationClassListBean) {
        // Covers both null and empty item lists.
        if (dataBeanList.getItems() == null || dataBeanList.getItems()!!.isEmpty()) {
            when (loadMode) {
                //如果是拉取更多 且已经显示完毕
                LOAD_MORE -> {
                    hasMore = false
                    adapter?.showNoMoreData()
                }
                // Only an empty list clears the adapter and shows the empty view. A null list
                // leaves the rows and the widget unchanged.
                PULL_TO_REFRESH, LOAD_OTHER -> if (dataBeanList.getItems() != null && dataBeanList.getItems()!!.isEmpty()) {
                    adapter?.setData(dataBeanList.getItems())
                    showEmptyView()
                }
            }
        } else {
            when(loadMode){
                PULL_TO_REFRESH, LOAD_OTHER -> {
                    // A first page replaces everything. The decoration is rebuilt along with the
                    // data so that old headers are not reused.
                    clearCache()
                    adapter?.setData( dataBeanList.getItems())
                    //是否有更多数据
                    hasMore = isPaging && dataBeanList.getItems()!!.size >= pageSize
                    if (!hasMore) {
                        adapter?.showNoMoreData()
                    } else {
                        adapter?.showLoadMore()
                    }
                }
                LOAD_MORE -> {
                    // Pages are appended after the rows already shown. The footer changes only
                    // when this page ends the data.
                    adapter?.addData(dataBeanList.getItems())
                    //是否有更多数据
                    hasMore = isPaging && dataBeanList.getItems()!!.size >= pageSize
                    if (!hasMore) {
                        adapter?.showNoMoreData()
                    }
                }
            }
            //设置最后添加列表项后面margin
            bottomMarginDecoration?.setItemCount(if (adapter != null && adapter?.getItems() != null) adapter?.getItems()!!.size else 0)

            // Pull-to-refresh is enabled once a non-empty result has been shown.
            refreshLayout?.setEnableRefresh(true)
            loadingWidget?.updateLoadingWidget(0)
        }
        //待评价列表
        if (lessonStatus == 3) {
            // After every bind of the status 3 list, including empty results, the current row
            // count is posted for the tab badge.
            val pendingEvaluateCount = adapter?.getDataCount() ?: 0
            AppLogger.info(TAG, "待评价列表刷新，通知待评价tab上的数字更新为： $pendingEvaluateCount")
            //通知待评价数字更新
            EventBus.getDefault().post(PendingEvaluateCountEvent(pendingEvaluateCount))
        }
    }

    /**
     * 显示空白界面
     */
    private fun showEmptyView() {
        loadingWidget?.setLoadEmptyIcon(R.drawable.empty_live_lesson)
        when (lessonStatus) {
            1 -> //当前为等待上课的直播课界面
                loadingWidget?.setLoadEmptyText("暂无等待上课的直播课")
            2 -> //当前为已结束的直播课界面
                loadingWidget?.setLoadEmptyText("暂无已结束的直播课")
            3 -> //当前为待评价的直播课界面
                loadingWidget?.setLoadEmptyText("暂无待评价的直播课")
            else -> {}
        }
        // The empty state is shown after the icon and the status-specific text are set.
        loadingWidget?.updateLoadingWidget(3)
    }

    /**
     * 刷新数据
     *
     * @param loadMode
     */
    fun refreshData(loadMode: Int) {
        // A public entry point. It sets the mode, resets the cursor to the first page, and shows
        // the loading state only when the list is empty, so reloads over existing rows keep them
        // visible.
        this.loadMode = loadMode
        //首次加载，清空之前记录的数据
        lastClassScheduleId = 0
        lastSearchBeginTime = null
        if (adapter != null && (adapter?.getDataCount() ?: 0) == 0) {
            loadingWidget?.updateLoadingWidget(1)
        }
        requestData()
    }

    /**
     * 清缓存
     */
    private fun clearCache() {
        // Clears the adapter and replaces the header decoration, whose groups depend on positions.
        adapter?.clearData()
        //清除decoration
        mRecyclerView?.removeItemDecoration(decoration)
        createDecoration()
    }

    //LiveLessonUtil.Callback 回调
    override fun onCancelSuccess(position: Int) {
        removeItemByPosition(position)
    }

    private fun removeItemByPosition(position: Int) {
        //清除decoration
        mRecyclerView?.removeItemDecoration(decoration)

        adapter?.removeItem(position)

        createDecoration()

        // When the last row is gone, the empty view is shown.
        if (adapter != null && adapter?.getDataCount() ?: 0 == 0) {
            showEmptyView()
        }
    }

    fun isEmpty(): Boolean {
        // True when there is no adapter yet or it holds no data.
        return adapter == null || (adapter?.getDataCount() ?: 0 == 0)
    }

    override fun onStartLoading() {
        //开启加载框
        showBaseWaitDialog(getString(R.string.calendar_loading_text))
    }

    override fun onStopLoading() {
        //关闭加载框
        hideBaseWaitDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CancelReservationLiveEvent?) {
        if (event == null || TextUtils.isEmpty(event.reservationId)) {
            return
        }
        if (adapter == null) {
            return
        }

        //           遍历列表，移除对应的预定项,更新列表
        adapter?.getItems()?:return
        var size = adapter?.getItems()!!.size
        var i = 0
        while (i < size) {
            if (adapter?.getItems()!![i].getReservationId() == event.reservationId) {
                removeItemByPosition(i)
                size = adapter?.getItems()?.size ?: 0
            } else {
                i++
            }
        }
        // Refreshes the bottom spacing count after any removals.
        bottomMarginDecoration?.setItemCount((if (adapter != null && adapter?.getItems() != null) adapter?.getItems()!!.size else 0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveLessonListTabChangeEvent?) {
        // Only the status 2 list reacts, and only once its views and adapter exist.
        if (lessonStatus == 2 && adapter != null) {
            refreshData(LOAD_OTHER)
        }
    }

    companion object {
        /**
         * Request modes stored in loadMode and compared in requestData, bindData and requestError.
         */
        const val LOAD_OTHER = 3
        const val LOAD_MORE = 2
        const val PULL_TO_REFRESH = 1
        const val TAG = "CalendarLessonListFragment"
        const val PARAMS_CLASS_ID = "params_class_id"
        const val PARAMS_LESSON_STATUS = "params_lesson_status"
        /**
         * Puts the class id and status into the arguments that getParams reads in onCreate.
         */
        @JvmStatic fun newInstance(classId: String?, lessonStatus: Int): CalendarLessonListFragment {
            val fragment = CalendarLessonListFragment()
            val args = Bundle()
            args.putString(PARAMS_CLASS_ID, classId)
            args.putInt(PARAMS_LESSON_STATUS, lessonStatus)
            fragment.arguments = args
            return fragment
        }
    }
}
