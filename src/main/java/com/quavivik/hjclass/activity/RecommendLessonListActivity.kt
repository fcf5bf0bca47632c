/*
 * Loads recommended lessons from CheckInApi, shows them under a header in a ListView, lets the
 * user tick free lessons up to a server-given limit, and sends the picks to
 * acceptRecommendLessons. Skipping sends an empty list to the same call. The nested adapter owns
 * the selection list. Each row's ViewHolder routes checkbox changes through the adapter's
 * OnCheckListener, which enforces the cap and tells the activity through ChooseStyleListener
 * whether to enable the confirm button. The response's flagIndex marks the row that gets the hot
 * tag, and also the point past which the floating more-class button hides. After an accept, skip
 * or gift-dialog choice, the screen posts refresh events, opens MainActivity on tab 3 or 4 and
 * finishes.
 */
package com.quavivik.hjclass.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.activity.intro.WebClassIntroActivity
import com.quavivik.hjclass.activity.main.MainActivity
import com.quavivik.hjclass.framework.BaseActivity
import com.quavivik.hjclass.network.model.RecommendLessonListBean
import com.quavivik.hjclass.network.model.RecommendLessonListBean.ChargeClassInfo
import com.quavivik.hjclass.network.model.RecommendLessonListBean.LessonInfo
import com.quavivik.hjclass.recommend.RecommendListHeader
import com.quavivik.hjclass.utils.HJToast
import com.quavivik.hjclass.widgets.GetGiftPackageSucDialog
import com.quavivik.network.model.BaseDataBean

import `in`.srain.cube.views.loadmore.LoadMoreListViewContainer
import `in`.srain.cube.views.ptr.PtrFrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import o.AppLogger
import o.CheckInApi
import common.ClassListRefreshEvent
import org.greenrobot.eventbus.EventBus
import o.ImageLoaderHelper
import common.MainTabRefreshEvent
import o.ObserverAdapter

/**
 * 推荐课程列表
 */

class RecommendLessonListActivity : BaseActivity(), GetGiftPackageSucDialog.Listener {
    private lateinit var backBtn: View
    private lateinit var skipBtn: View
    private lateinit var listView: ListView
    private lateinit var headerView: RecommendListHeader
    private lateinit var confirmBtn: View
    private lateinit var ptrSwap: PtrFrameLayout
    private lateinit var loadMoreContainer: LoadMoreListViewContainer
    private lateinit var moreClassBtn: View
    private lateinit var failedView: View
    private lateinit var adapter: RecommendListAdapter
    /**
     * Holds couponTotalValue as text for the gift dialog; it keeps its initial value when the
     * response carries no couponPackageInfo.
     */
    private var mCouponValue = ""
    /**
     * Read from the intent in readParams. It decides both the back button's visibility and whether
     * a back press finishes or goes through the skip request.
     */
    private var hasBackBtn = false
    /**
     * Taken from the response's acceptLimit and pushed to both the adapter and the header.
     */
    private var maxSelected = 0
    /**
     * Adapter index of the flagged row; -1 means there is none, and the more-class button then
     * stays hidden.
     */
    private var mFlagIndex = -1


    /**
     * The order matters: initViews reads hasBackBtn, so readParams must run first, and
     * requestData's callback touches lateinit views, so initViews must run before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_lesson_list)
        readParams()
        initViews()
        requestData()
        BIUtils.onEvent(MainApplication.getContext(), "popup_circle")

    }

    private fun readParams() {
        hasBackBtn = intent.getBooleanExtra(PARAM_HAS_BACK, false)
    }

    /**
     * Shows the wait dialog and requests the list with argument 3 on the io scheduler; results are
     * handled on the main thread. Tapping failedView calls this again.
     */
    private fun requestData() {
        showBaseWaitDialog(getString(R.string.load_more_loading_text))
        compositeDisposable.add(CheckInApi
                .getRecommendLessonList(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {
                    override fun onNext(t: BaseDataBean<*>) {
                        // A success flag alone is not enough; data must also be a
                        // RecommendLessonListBean, otherwise the failure view is shown.
                        if (t.data is RecommendLessonListBean && t.isSuccess) {
                            failedView.visibility = View.GONE
                            val data = t.data as RecommendLessonListBean
                            maxSelected = data.acceptLimit
                            // The cap goes to the adapter before any row can be checked, because
                            // getCheckable compares against it.
                            adapter.setMaxSelectCount(maxSelected)
                            headerView.setAcceptLimit(maxSelected)
                            data.couponPackageInfo?.let {
                                mCouponValue = data.couponPackageInfo.couponTotalValue.toString()
                                headerView.setCouponInfo(data.couponPackageInfo.couponPackagePicUrl)
                            }
                            val allClasses = data.all
                            mFlagIndex = data.flagIndex
                            // On an empty list the adapter is left untouched, so earlier rows
                            // stay, and load-more is finished the same way requestFailed does it.
                            if (allClasses.size == 0) {
                                loadMoreContainer.loadMoreFinish(true, false)
                            } else {
                                adapter.setData(data.all, mFlagIndex)
                                loadMoreContainer.loadMoreFinish(false, false)
                            }
                        } else {
                            requestFailed()
                        }
                    }

                    // RxJava calls onComplete only when there is no error, so the error path has
                    // to hide the dialog itself through requestFailed.
                    override fun onError(e: Throwable) {
                        requestFailed()
                    }

                    override fun onComplete() {
                        hideBaseWaitDialog()
                    }
                }))
    }

    /**
     * Shows failedView, whose click listener retries requestData, and hides the wait dialog even
     * when onComplete will hide it again.
     */
    private fun requestFailed() {
        loadMoreContainer.loadMoreFinish(true, false)
        failedView.visibility = View.VISIBLE
        hideBaseWaitDialog()
    }

    private fun initViews() {
        backBtn = findViewById(R.id.back_btn)
        skipBtn = findViewById(R.id.skip_btn)
        listView = findViewById(R.id.list_view)
        headerView = RecommendListHeader(this)
        listView.addHeaderView(headerView)
        confirmBtn = findViewById(R.id.confirm_btn)
        ptrSwap = findViewById(R.id.ptr_swap)
        loadMoreContainer = findViewById(R.id.load_more_container)
        moreClassBtn = findViewById(R.id.rl_more_class_btn)
        failedView = findViewById(R.id.ll_failed_view)
        // INVISIBLE rather than GONE keeps the button's layout space, so the title bar does not
        // shift.
        if (hasBackBtn) {
            backBtn.visibility = View.VISIBLE
        } else {
            backBtn.visibility = View.INVISIBLE
        }

        adapter = RecommendListAdapter(this)
        // The adapter calls these after every check change: disable when nothing is selected,
        // enable otherwise.
        adapter.setListener(object : ChooseStyleListener {
            override fun enableStyle() {
                confirmBtn.isEnabled = true
            }

            override fun disableStyle() {
                confirmBtn.isEnabled = false
            }
        })
        listView.adapter = adapter
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            // p1 is the first visible list position and p2 the visible count, with the header at
            // position 0, so the flagged row sits at mFlagIndex + 1. The button hides once that
            // row is on screen. Example: mFlagIndex 5 puts the row at position 6; showing
            // positions 0..5 gives 6 > 6 false, so the button stays; showing 0..6 gives 7 > 6, so
            // it hides.
            override fun onScroll(view: AbsListView?, p1: Int, p2: Int, p3: Int) {
                AppLogger.d("test", "p1: $p1 , p2: $p2")
                if (mFlagIndex == -1) {
                    moreClassBtn.visibility = View.GONE
                } else {
                    if (p1 + p2 > mFlagIndex + 1) {
                        // The current visibility is checked first, so the view is only touched
                        // when its state actually changes.
                        if (moreClassBtn.visibility == View.VISIBLE) {
                            moreClassBtn.visibility = View.GONE
                        }
                    } else {
                        if (moreClassBtn.visibility == View.GONE) {
                            moreClassBtn.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onScrollStateChanged(p0: AbsListView?, p1: Int) {

            }
        })
        ptrSwap.disableWhenHorizontalMove(true)
        backBtn.setOnClickListener {
            BIUtils.onEvent(MainApplication.getContext(), "popup_circle_back")
            finish()
        }
        skipBtn.setOnClickListener {
            BIUtils.onEvent(MainApplication.getContext(), "popup_circle_skip")
            skipAndToLessonCenter()
        }
        // BI values are the lists' toString forms, for example "[a, b]", one string per key.
        // selectedList is the adapter's live list, not a copy.
        confirmBtn.setOnClickListener {
            showBaseWaitDialog(getString(R.string.recommend_lesson_accept_loading))
            val selectedList = adapter.getSelectedList()
            //拿到已选择的课程，进行BI打点
            val keys: Array<String?> = arrayOf("classid", "classtype", "hotlesson")
            val classIds = ArrayList<String?>()
            val classTypes = ArrayList<Int?>()
            val isHots = ArrayList<Boolean?>()
            selectedList.forEach {
                classIds.add(it.classId)
                classTypes.add(it.classType)
                isHots.add(it.isHot)
            }
            val values: Array<String?> = arrayOf(classIds.toString(), classTypes.toString(), isHots.toString())
            BIUtils.onEventWithParams(MainApplication.getContext(), "popup_circle_confirm", keys, values)
            compositeDisposable.add(CheckInApi
                    .acceptRecommendLessons(selectedList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {
                        override fun onNext(t: BaseDataBean<*>) {
                            handleAcceptResponse(t)
                        }

                        // On success the gift dialog is shown right after the toast, and it reads
                        // the selected list from the adapter again.
                        private fun handleAcceptResponse(t: BaseDataBean<*>) {
                            hideBaseWaitDialog()
                            if (t.isSuccess) {
                                HJToast.show(R.string.recommend_lesson_accept_success)
                                showReceiveNewUserGiftPackageSuccDialog()
                            } else {
                                HJToast.show(R.string.recommend_lesson_accept_failed)
                            }
                        }

                        // Left empty because onNext and onError each hide the wait dialog.
                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                            hideBaseWaitDialog()
                            HJToast.show(R.string.recommend_lesson_accept_failed)
                        }
                    }))

        }
        failedView.setOnClickListener {
            requestData()
        }
        moreClassBtn.setOnClickListener {
            // The +1 skips the header view, so the list scrolls to the flagged lesson itself.
            listView.setSelection(mFlagIndex + 1)
            BIUtils.onEvent(MainApplication.getContext(), "popup_circle_more")
        }
    }

    /**
     * Mirrors the two buttons. When a back button is allowed this acts like it; otherwise the only
     * way out is the skip request, which leaves only after the server accepts.
     */
    override fun onBackPressed() {
        if (hasBackBtn) {
            BIUtils.onEvent(MainApplication.getContext(), "popup_circle_back")
            finish()
        } else {
            BIUtils.onEvent(MainApplication.getContext(), "popup_circle_skip")
            skipAndToLessonCenter()
        }
    }

    /**
     * Sends an empty selection. Only a successful response navigates on; a failure response or an
     * error just shows a toast and the screen stays.
     */
    private fun skipAndToLessonCenter() {
        showBaseWaitDialog(getString(R.string.load_more_loading_text))
        compositeDisposable.add(CheckInApi
                .acceptRecommendLessons(ArrayList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ObserverAdapter<BaseDataBean<*>>() {
                    override fun onNext(t: BaseDataBean<*>) {
                        handleSkipResponse(t)
                    }

                    private fun handleSkipResponse(t: BaseDataBean<*>) {
                        hideBaseWaitDialog()
                        if (t.isSuccess) {
                            gotoSelectClassCenter()
                        } else {
                            HJToast.show(R.string.recommend_lesson_skip_failed)
                        }
                    }


                    // Also hides after onNext has already hidden it; hiding twice has no further
                    // effect here.
                    override fun onComplete() {
                        hideBaseWaitDialog()
                    }

                    override fun onError(e: Throwable) {
                        hideBaseWaitDialog()
                        HJToast.show(R.string.recommend_lesson_skip_failed)
                    }
                }))
    }

    /**
     * Passes the coupon text, the live selection and this activity as listener, so the dialog's
     * buttons call onGotoSelectClass or onGotoStudy.
     */
    private fun showReceiveNewUserGiftPackageSuccDialog() {
        val selectedList = adapter.getSelectedList()
        GetGiftPackageSucDialog.newInstance(mCouponValue, selectedList, this).showDialog(supportFragmentManager, GetGiftPackageSucDialog.TAG)
    }

    // The dialog finds this screen again after it is recreated, so its buttons still lead on.
    override fun onGotoSelectClass() {
        gotoSelectClassCenter()
    }

    override fun onGotoStudy() {
        gotoStudyCenter()
    }

    /**
     * Posts both refresh events before starting MainActivity on tab 3, then closes this screen.
     */
    private fun gotoStudyCenter() {
        EventBus.getDefault().post(MainTabRefreshEvent())
        EventBus.getDefault().post(ClassListRefreshEvent())
        MainActivity.start(this, 3)
        finish()
    }


    /**
     * Same as gotoStudyCenter but opens tab 4. Skip and the dialog's select-class button both end
     * here.
     */
    private fun gotoSelectClassCenter() {
        EventBus.getDefault().post(MainTabRefreshEvent())
        EventBus.getDefault().post(ClassListRefreshEvent())
        MainActivity.start(this, 4)
        finish()
    }


    /**
     * Keeps the lesson rows, the selection in check order and the selection cap. One
     * OnCheckListener is shared by every row's ViewHolder.
     */
    class RecommendListAdapter(context: Context) : BaseAdapter() {
        interface OnCheckListener {
            fun onCheckChange(isChecked: Boolean, info: RecommendLessonListBean.LessonInfo?)
            fun getCheckable(): Boolean
        }

        private var mContext: Context = context
        /**
         * setData replaces this with the caller's list reference.
         */
        private var mData: ArrayList<RecommendLessonListBean.LessonInfo> = ArrayList()
        /**
         * contains and remove rely on LessonInfo equality, so ticking the same lesson twice adds
         * it only once.
         */
        private var mSelectedList: ArrayList<RecommendLessonListBean.LessonInfo> = ArrayList()
        private var mMaxCount: Int = 0
        /**
         * Built while mMaxCount is still 0; getCheckable rebuilds it so the message shows the
         * current cap.
         */
        private var mToast: Toast = createOverMaxSelectToast()
        private var mChooseStyleListener: ChooseStyleListener? = null
        private var mFlagIndex = -1
        private var checkedListener = object : OnCheckListener {
            override fun onCheckChange(isChecked: Boolean, info: RecommendLessonListBean.LessonInfo?) {
                // Only a newly added lesson is logged to BI. Unchecking removes the lesson if
                // present, and either way the confirm button state is recomputed from the list
                // size.
                if (isChecked) {
                    info?.let {
                        if (!mSelectedList.contains(info)) {
                            mSelectedList.add(info)
                            val keys: Array<String?> = arrayOf("classid", "classtype", "hotlesson")
                            val values: Array<String?> = arrayOf(info.classId, info.classType.toString(), info.isHot.toString())
                            BIUtils.onEventWithParams(MainApplication.getContext(), "popup_circle_picklesson", keys, values)
                        }
                    }
                } else {
                    info?.let {
                        mSelectedList.remove(info)
                    }
                }

                if (mSelectedList.size == 0) {
                    mChooseStyleListener?.disableStyle()
                } else {
                    mChooseStyleListener?.enableStyle()
                }
            }

            // Allows a new check only while the selection is below the cap. Example: cap 3 with 3
            // selected gives false and a toast. The old toast is cancelled first so repeated taps
            // don't queue messages.
            override fun getCheckable(): Boolean {
                val cc = mMaxCount > mSelectedList.size
                if (!cc) {
                    mToast.cancel()
                    mToast = createOverMaxSelectToast()
                    mToast.show()
                }
                return cc
            }
        }

        private var mGotoDetailListener: View.OnClickListener? = null


        private fun createOverMaxSelectToast(): Toast {
            val format = mContext.getString(R.string.recommend_lesson_over_max)
            val res = String.format(format, mMaxCount.toString())
            return HJToast.makeText(res, Toast.LENGTH_SHORT)
        }

        /**
         * Binds one row. mData always points at the lesson currently shown, which changes as
         * ListView recycles the view.
         */
        class ViewHolder(root: View) {
            private var mRoot: View? = null
            private var hotClassTagLayout: View? = null
            private var imageView: ImageView? = null
            private var titleText: TextView? = null
            private var sumText: TextView? = null
            private var nowPriceText: TextView? = null
            private var originPrice: TextView? = null
            private var discountText: TextView? = null
            private var discountIcon: ImageView? = null
            private var checkBox: CheckBox? = null
            private var detailBtn: TextView? = null
            private var mData: LessonInfo? = null
            private var mListener: OnCheckListener? = null
            /**
             * When the cap refuses a check, setting isChecked back to false fires this listener
             * again with false. That clears isSelected and calls onCheckChange(false), which
             * removes nothing and leaves the button state correct.
             */
            private var checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        if (mListener != null) {
                            if (!mListener!!.getCheckable()) {
                                compoundButton?.isChecked = false
                                return
                            }
                        }
                    }
                    // Writing the state into LessonInfo lets bindData restore it when the row is
                    // recycled.
                    mData?.let { it.isSelected = isChecked }
                    mListener?.onCheckChange(isChecked, mData)
                }

            }


            init {
                mRoot = root
                hotClassTagLayout = mRoot?.findViewById(R.id.ll_hot_class_tag)
                imageView = mRoot?.findViewById(R.id.image_view)
                titleText = mRoot?.findViewById(R.id.title_text)
                sumText = mRoot?.findViewById(R.id.sum_text)
                nowPriceText = mRoot?.findViewById(R.id.now_price)
                originPrice = mRoot?.findViewById(R.id.origin_price)
                discountText = mRoot?.findViewById(R.id.tv_discount)
                discountIcon = mRoot?.findViewById(R.id.riv_discount_icon)
                checkBox = mRoot?.findViewById(R.id.check_box)
                // The checkbox ignores direct taps; free rows toggle it through the row click set
                // in bindData.
                checkBox?.isClickable = false
                detailBtn = mRoot?.findViewById(R.id.tv_detail)
                detailBtn?.setOnClickListener {
                    val context = mRoot?.context
                    WebClassIntroActivity.startByClassId(context, mData?.classId)
                    BIUtils.onEventWithParams(MainApplication.getContext(), "popup_circle_paylesson", arrayOf("classid"), arrayOf(mData?.classId))
                }

            }

            /**
             * The listener is detached before isChecked is restored, so rebinding a recycled row
             * does not report a change for either lesson. It is reattached only for free lessons.
             */
            fun bindData(info: LessonInfo, checkListener: OnCheckListener, isFlagIndex: Boolean) {
                mData = info
                mListener = checkListener
                // Only the row whose position equals the adapter's flag index shows the hot tag.
                hotClassTagLayout?.visibility = if (isFlagIndex) View.VISIBLE else View.GONE
                ImageLoaderHelper.loadImage(info.classMiddleIconUrl, imageView, ImageLoaderHelper.options(R.drawable.class_blank))
                titleText?.text = info.classShortName
                sumText?.text = changeNum(info.acceptUserCount)
                checkBox?.setOnCheckedChangeListener(null)
                if (info.isFree) {
                    //若是免费课程
                    discountIcon?.visibility = View.GONE
                    detailBtn?.visibility = View.GONE
                    checkBox?.visibility = View.VISIBLE
                    discountText?.visibility = View.GONE
                    originPrice?.visibility = View.VISIBLE
                    val unit = mRoot?.context?.getString(R.string.recommend_lesson_recommend_price_unit)
                    //删除线
                    originPrice?.text = unit + info.classOriPrice
                    originPrice?.paint?.flags = TextPaint.STRIKE_THRU_TEXT_FLAG
                    val nowPrice = mRoot?.context?.getString(R.string.recommend_lesson_recommend_price_now)
                    nowPriceText?.text = nowPrice
                    checkBox?.isChecked = info.isSelected
                    checkBox?.setOnCheckedChangeListener(checkedChangeListener)

                    // Tapping anywhere on a free row toggles the checkbox, which goes through the
                    // cap check above.
                    mRoot?.setOnClickListener { checkBox?.toggle() }
                    mRoot?.isClickable = true

                } else {
                    //若是付费课程
                    discountIcon?.visibility = View.VISIBLE
                    detailBtn?.visibility = View.VISIBLE
                    checkBox?.visibility = View.GONE
                    originPrice?.visibility = View.GONE
                    discountText?.visibility = View.VISIBLE
                    //线上活动打折信息及打折icon
                    if (info is ChargeClassInfo) {
                        discountText?.text = info.discountLiteral
                        val unit = mRoot?.context?.getString(R.string.recommend_lesson_recommend_price_unit)
                        nowPriceText?.text = unit + info.classDiscountPrice
                        ImageLoaderHelper.loadImage(info.discountIcon, discountIcon, ImageLoaderHelper.options(-1))
                    }
                    // Clears the click handler a recycled free row may have left, so paid rows
                    // cannot toggle a hidden checkbox.
                    mRoot?.setOnClickListener(null)
                    mRoot?.isClickable = false
                }
            }

            /**
             * Caps the shown count. Example: 99999 shows "99999", while 100000 or more shows
             * "99999+".
             */
            private fun changeNum(origin: Long): String {
                var temp = origin.toString()
                if (origin >= 100000) {
                    temp = "99999+"
                }
                return temp
            }
        }


        /**
         * Returns the live list; the activity reads it on confirm and again for the gift dialog.
         */
        fun getSelectedList(): ArrayList<RecommendLessonListBean.LessonInfo> {
            return mSelectedList
        }

        fun setListener(listener: ChooseStyleListener) {
            mChooseStyleListener = listener
        }

        /**
         * Keeps the passed list reference and does not clear mSelectedList, so selections from
         * earlier data remain.
         */
        fun setData(data: ArrayList<RecommendLessonListBean.LessonInfo>, flagIndex: Int) {
            mData = data
            mFlagIndex = flagIndex
            notifyDataSetChanged()
        }

        /**
         * Does not rebuild mToast; the new cap appears in the message the next time a check is
         * refused.
         */
        fun setMaxSelectCount(maxSelected: Int) {
            this.mMaxCount = maxSelected
        }

        /**
         * Reuses convertView and its tagged ViewHolder when given. position counts adapter rows
         * only, without the header, which is why it compares directly with mFlagIndex.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var holder: ViewHolder?
            var item: View
            if (convertView == null) {
                item = LayoutInflater.from(mContext).inflate(R.layout.recommend_lesson_item, null)
                holder = ViewHolder(item)
                item.tag = holder
            } else {
                item = convertView
                holder = convertView.tag as ViewHolder
            }
            val lessonInfo = mData[position]
            holder?.bindData(lessonInfo, checkedListener, position == mFlagIndex)
            return item
        }

        /**
         * Returns null for out-of-range positions instead of throwing.
         */
        override fun getItem(position: Int): Any? {
            if (position < mData.size) {
                return mData[position]
            }
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }


    }

    /**
     * Implemented by the activity to enable or disable the confirm button, based on whether the
     * selection is empty.
     */
    interface ChooseStyleListener {
        fun enableStyle()
        fun disableStyle()
    }


    companion object {
        private val PARAM_HAS_BACK: String = "param_has_back"
        /**
         * The only place PARAM_HAS_BACK is written; readParams reads it, with false as the
         * default.
         */
        fun start(context: Context, hasBack: Boolean) {
            val intent = Intent(context, RecommendLessonListActivity::class.java)
            intent.putExtra(PARAM_HAS_BACK, hasBack)
            context.startActivity(intent)
        }
    }

}
