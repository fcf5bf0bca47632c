/*
 * Shows in-stream sale promotions for one group as a small overlay, in a mode fixed at
 * construction: live sales or replay ("review") sales. In live mode the presenter is started,
 * setGroupId registers a notify callback for sale start, close and purchase events, and the
 * ISaleView overrides receive sale info and purchase tips; purchase tips are queued and shown one
 * at a time in a popup. In review mode showReviewSaleInfo asks the presenter for sales, and the
 * response supplies buyer names and products; the names are played back one every three seconds.
 * Both modes share one pop container, which holds either the course popup or the tip popup, and
 * one lazily created product dialog. onDestroy releases the callback, the timers, the popups and
 * the presenter.
 */
package com.quavivik.ralnotor.sale.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quavivik.ralnotor.business.logic.`object`.ReviewSalesInfo
import com.quavivik.ralnotor.business.logic.`object`.SalesInfo
import com.quavivik.ralnotor.business.logic.`object`.SalesUserInfo
import com.quavivik.ralnotor.business.sales.`object`.ActivityInfoVo
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo
import com.quavivik.ralnotor.business.sales.`object`.SalesDetailVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupLiveSaleNotifyVo
import o.NotifyCallback as NotifyCallBack
import com.quavivik.ralnotor.sale.R
import com.quavivik.ralnotor.sale.presenter.LiveSalePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import o.AccountConfig as CCAccountSDK
import core.ProxyFactory
import o.SalesTrack
import java.util.concurrent.TimeUnit

class LiveSaleView : RelativeLayout, View.OnClickListener, ISaleView {
    private var onLiveSaleInfoListener: OnLiveSaleInfoListener? = null
    private var salePresenter: LiveSalePresenter? = null
    private var activeCourseEntry: ImageView? = null
    private var livePopView: LiveSalePopView? = null
    private var coursePopView: CourseSalePopView? = null
    private var popView: LinearLayout? = null

    private var salesCourseDialog: SalesCourseDialog? = null
    private var isPortrait = true

    /**
     * Id of the current sale, taken from responseSaleInfo, a review shelvesId or a type 1 notify;
     * it is passed to every order, link and tracking call, and stays 0 when no sale is known.
     */
    private var liveSaleId = 0L
    private var programId = 0L
    private var groupId = 0
    /**
     * Operator id of the active live sale; checkHasLiveSale reports true only while it is above 0,
     * and it goes back to 0 on group change, sale close, reset() or an empty showSaleInfo.
     */
    private var liveSaleUserId = 0

    private var mode = MODE_LIVE

    /**
     * Sale type of the current shelf: 2 is the activity path, 1 the product path. The initial 0
     * matches neither, so a live entry click then only re-queries the sale.
     */
    private var liveSaleReviewShelvesType = 0
    /**
     * Buyer names longer than this are cut to this many characters followed by "***" in
     * parseSaleInfo.
     */
    private val USER_NAME_MAX = 8
    /**
     * Purchase tips waiting for the popup, newest at index 0: responseSaleInfo inserts at the
     * front, a type 3 notify overwrites the front, and handleSaleQueue removes from the front.
     */
    private var pendingTipsQueue = ArrayList<SalesUserInfo>()
    /**
     * Buyer names for review playback; each review response replaces the whole list.
     */
    private var reviewTipsQueue = ArrayList<String>()
    /**
     * Products offered in review mode. Each review response of type 1 appends to it, and only
     * onDestroy clears it; an empty list makes the entry click do nothing.
     */
    private val reviewProductList = ArrayList<ProductInfoVo>()


    /**
     * First argument to submitOrder: the course popup and a dialog item click pass AUTO_PAY_YES,
     * the dialog buy button passes AUTO_PAY_NO.
     */
    val AUTO_PAY_YES = 0
    val AUTO_PAY_NO = 1


    /**
     * Told whether the sale entry should be shown at all, for example true when a sale starts and
     * false when it closes.
     */
    interface OnLiveSaleInfoListener {
        fun liveSaleInfoShow(isShow: Boolean)
    }

    /**
     * Views are built before the presenter, and mode must be set first because both initView's
     * listeners and initPresenter read it.
     */
    @JvmOverloads
    constructor(context: Context, mode: Int, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.mode = mode
        initView(context)
        initPresenter()
    }

    private fun initView(context: Context) {

        val view = LayoutInflater.from(context).inflate(R.layout.live_course_sales, null)
        activeCourseEntry = view!!.findViewById<View>(R.id.iv_active_course_entry) as ImageView
        popView = view.findViewById(R.id.view_pop) as LinearLayout
        activeCourseEntry?.setOnClickListener(this)

        // One course popup is reused for the life of the view; its tag holds the ActivityInfoVo or
        // ProductInfoVo currently on show, and that tag decides what a click does.
        coursePopView = CourseSalePopView(context)
        // In review mode, closing the course popup starts buyer-name playback, but only if there
        // are names to show.
        coursePopView?.setDismissListener {
            if (mode == MODE_REVIEW) {
                if (reviewTipsQueue.isEmpty()) {
                    return@setDismissListener
                }
                showReviewSaleTips()
            }
        }
        // An activity tag opens its link; a product tag places an auto-pay order. In live mode the
        // order gets empty urlParams, and only review mode passes the product's own urlParams.
        coursePopView?.setOnClickListener { v ->
            val tag = coursePopView?.tag
            if (tag != null) {
                if (tag is ActivityInfoVo) {
                    salePresenter?.openLink(tag.link, liveSaleId, null)
                    salePresenter?.trackSale(liveSaleId, 0, SalesTrack.Track.getPageName(), SalesTrack.Track.getModuleName())
                } else if (tag is ProductInfoVo) {
                    val urlParams = if (mode == com.quavivik.ralnotor.sale.ui.LiveSaleView.Companion.MODE_LIVE) "" else tag.urlParams
                    salePresenter?.submitOrder(AUTO_PAY_YES, tag.businessId, tag.businessType, liveSaleId, urlParams)
                    salePresenter?.trackSale(liveSaleId, tag.productId, SalesTrack.Track.getPageName(), SalesTrack.Track.getSource())

                }
            }
        }
        // Created now but only attached to popView when showLivePopView is called with non-empty
        // tips.
        livePopView = LiveSalePopView(context)
        addView(view)

    }

    private fun initPresenter() {
        salePresenter = LiveSalePresenter(this, context)
        if (mode == MODE_LIVE) {
            // Only live mode starts the presenter; review mode waits for showReviewSaleInfo to
            // call checkSales.
            salePresenter?.start()
        }

    }

    fun setOnLiveSaleInfoListener(liveSaleInfoListener: OnLiveSaleInfoListener) {
        this.onLiveSaleInfoListener = liveSaleInfoListener
    }

    /**
     * 注册直播售卖广播
     */
    private fun registerListeners() {
        // The callback is registered under the current groupId, so setGroupId must run before any
        // live notify can arrive.
        ProxyFactory.getInstance().liveSaleProxy.registerLiveSaleNotify(groupId, liveSaleNotifyCallBack)
    }


    fun setGroupId(groupId: Int) {
        this.groupId = groupId
        // Changing group first clears the operator id, then moves the notify registration to the
        // new group, and finally restarts the course popup so nothing from the old group stays on
        // screen.
        resetLiveSaleUserId()
        unRegisterListener()
        registerListeners()
        coursePopView?.onStop()
        coursePopView?.initData()
    }

    fun setProgramId(programId: Long) {
        this.programId = programId
    }

    private fun resetLiveSaleUserId() {
        liveSaleUserId = 0
    }

    fun reset() {
        resetLiveSaleUserId()
    }

    /**
     * Live mode: for an activity shelf (2) the tagged link is opened; for a product shelf (1) the
     * detail is loaded, which can open the product dialog through updateSaleView; in both cases
     * the sale is then re-queried. Review mode opens the product dialog only when products are
     * known.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_active_course_entry) {
            if (mode == MODE_LIVE) {
                if (liveSaleReviewShelvesType == 2) {
                    val tag = coursePopView?.tag
                    if (tag != null) {
                        if (tag is ActivityInfoVo) {
                            salePresenter?.openLink(tag.link, liveSaleId, null)
                        }
                    }
                    salePresenter?.trackSale(liveSaleId, 0, SalesTrack.Track.getPosition(), SalesTrack.Track.getModuleName())
                } else if (liveSaleReviewShelvesType == 1) {
                    salePresenter?.loadLiveSaleDetail(liveSaleId)
                    salePresenter?.trackSale(liveSaleId, 0, SalesTrack.Track.getPosition(), SalesTrack.Track.getSource())
                }
                salePresenter?.queryLiveSale(liveSaleId)
            } else if (mode == MODE_REVIEW) {
                if (reviewProductList.isEmpty()) {
                    return
                }
                showSalesCourseDialog(reviewProductList)
                salePresenter?.trackSale(liveSaleId, 0, SalesTrack.Track.getPosition(), SalesTrack.Track.getSource())
                salePresenter?.openReviewSale(programId, groupId)
            }

        }
    }

    /**
     * A queued tip is shown only while the course popup is hidden and no product dialog is open;
     * otherwise it stays queued for a later call. Example: with queue [A, B], popup hidden and no
     * dialog, A is removed and shown and B waits. An empty queue dismisses the tip popup.
     */
    override fun handleSaleQueue() {
        if (pendingTipsQueue.size > 0) {
            if (coursePopView != null && !coursePopView!!.isVisibility()) {
                if (salesCourseDialog != null && salesCourseDialog!!.isShowing) {
                    return
                }
                val info = pendingTipsQueue.removeAt(0)
                showLivePopView(parseSaleInfo(info), true)
                return
            }

        } else {
            livePopView?.dismiss()
        }

    }

    override fun responseSaleInfo(salesInfo: SalesInfo) {
        // The new tip goes to the front, so the next handleSaleQueue shows it before older ones.
        pendingTipsQueue.add(0, salesInfo.salesUserInfo)
        liveSaleId = salesInfo.liveSaleId
        // The listener is told to show the entry only for a real sale id; an id of 0 leaves the
        // entry as it is.
        if (liveSaleId > 0) {
            onLiveSaleInfoListener?.liveSaleInfoShow(true)
        }
        if (salesInfo.salesDetailVo != null) {
            handleSalesDetail(salesInfo.salesDetailVo)
        }
        liveSaleUserId = salesInfo.operatorId
    }

    override fun responseReviewSaleInfo(reviewSaleInfo: ReviewSalesInfo?) {

        // A null response hides the entry. Otherwise the buyer names are replaced, a null
        // isShowSale counts as false, and a null shelvesId becomes sale id 0.
        if (reviewSaleInfo == null) {
            onLiveSaleInfoListener?.liveSaleInfoShow(false)
        } else {
            reviewTipsQueue.clear()
            reviewTipsQueue.addAll(if (reviewSaleInfo.buyUserList == null) ArrayList() else reviewSaleInfo.buyUserList)
            onLiveSaleInfoListener?.liveSaleInfoShow(reviewSaleInfo.isShowSale == true)
            handleReviewSalesDetail(reviewSaleInfo)
            liveSaleId = reviewSaleInfo.shelvesId?.toLong() ?: 0L
        }
    }

    /**
     * Showing with null or empty tips returns early and leaves the current content in place, while
     * hiding clears the whole container, including a course popup.
     */
    private fun showLivePopView(tips: String?, show: Boolean) {
        if (show) {
            if (tips == null || tips.isEmpty()) {
                return
            }
            popView?.removeAllViews()
            popView?.addView(livePopView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            livePopView?.showSalesActiveInfo(tips)
        } else {
            popView?.removeAllViews()
        }
    }

    /**
     * Swaps the container's content for the course popup, so a tip popup shown before is removed.
     */
    private fun showCoursePopView(title: String?, cover: String?, price: String?, oldPrice: String?, show: Boolean) {
        if (show) {
            popView?.removeAllViews()
            popView?.addView(coursePopView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            coursePopView?.showSalesActiveInfo(title, cover, price, oldPrice)
        } else {
            popView?.removeAllViews()
        }
    }

    /**
     * A positive user id means a sale may be running and the count is requested from the
     * presenter; otherwise the entry is hidden and the operator id cleared.
     */
    fun showSaleInfo(lsUserId: Int) {
        if (lsUserId > 0) {
            salePresenter?.requestSalesCount(groupId)
        } else {
            onLiveSaleInfoListener?.liveSaleInfoShow(false)
            resetLiveSaleUserId()
        }
    }

    fun showReviewSaleInfo() {
        salePresenter?.checkSales(groupId)
    }

    private fun handleSalesDetail(detailVo: SalesDetailVo) {
        // The type is stored before dispatch so onClick later follows the same path; types other
        // than 1 and 2 leave the popup and entry unchanged.
        liveSaleReviewShelvesType = detailVo.liveSaleType
        if (detailVo.liveSaleType == 2) {
            handleActivityInfo(detailVo.activityInfo)
        } else if (detailVo.liveSaleType == 1) {

            handleProductInfo(detailVo.productInfoVoList)

        }

    }

    /**
     * The activity has no old price, so "" is passed. The same object is tagged on both the popup
     * and the entry icon for the click handlers; a null activity changes nothing.
     */
    private fun handleActivityInfo(activityInfoVo: ActivityInfoVo?) {
        if (activityInfoVo != null) {
            showCoursePopView(activityInfoVo.title, activityInfoVo.cover, activityInfoVo.price, "", true)
            coursePopView?.tag = activityInfoVo
            activeCourseEntry?.tag = activityInfoVo
            activeCourseEntry?.setImageResource(R.drawable.live_active_entry_icon)
        }

    }

    /**
     * Only the first product is shown in the popup and used as tag. In live mode it shows price
     * and oldPrice. In review mode a non-empty activityPrice is shown as the price with price as
     * the old one, for example activityPrice "9.9" and price "19.9" give 9.9 over 19.9; otherwise
     * price is shown with no old price.
     */
    private fun handleProductInfo(productInfoVoList: List<ProductInfoVo>?) {
        if (productInfoVoList == null || productInfoVoList.isEmpty()) {
            return
        }
        activeCourseEntry?.setImageResource(R.drawable.live_course_entry_icon)
        val productInfoVo = productInfoVoList[0]
        coursePopView?.tag = productInfoVo
        activeCourseEntry?.tag = productInfoVo
        if (mode == MODE_LIVE) {
            showCoursePopView(productInfoVo.title, productInfoVo.img, productInfoVo.price, productInfoVo.oldPrice, true)
        } else {
            if (productInfoVo.activityPrice == null || productInfoVo.activityPrice.isEmpty()) {
                showCoursePopView(productInfoVo.title, productInfoVo.img, productInfoVo.price, "", true)
            } else {
                showCoursePopView(productInfoVo.title, productInfoVo.img, productInfoVo.activityPrice, productInfoVo.price, true)
            }
        }

    }

    private fun handleReviewSalesDetail(info: ReviewSalesInfo) {
        // A missing shelf type is treated as 1, the product path.
        liveSaleReviewShelvesType = if (info.shelvesType == null) 1 else info.shelvesType
        if (liveSaleReviewShelvesType == 2) {
            handleActivityInfo(info.activityItem)
        } else if (liveSaleReviewShelvesType == 1) {
            handleProductInfo(info.productList)
            reviewProductList.addAll(if (info.productList == null) ArrayList() else info.productList)
        }

    }

    private fun isPortraitOrientation(): Boolean {
        return isPortrait
    }

    private fun showSalesCourseDialog(productInfoVoList: ArrayList<ProductInfoVo>) {
        // The dialog is built once with the current mode, data and orientation; later calls push
        // new data and orientation into it. An open dialog is dismissed and shown again, and the
        // tip popup is closed while it is up.
        if (salesCourseDialog == null) {
            salesCourseDialog = SalesCourseDialog(context, mode, productInfoVoList, isPortraitOrientation())
            salesCourseDialog?.setCallback(propsListDialogCallBack)
        } else {
            salesCourseDialog?.setData(productInfoVoList)
            salesCourseDialog?.setPortrait(isPortraitOrientation())
        }
        if (salesCourseDialog != null && salesCourseDialog!!.isShowing) {
            salesCourseDialog?.dismiss()
        }
        salesCourseDialog?.show()
        livePopView?.dismiss()

    }


    /**
     * 横竖屏切换
     */
    fun reConfig(isPortrait: Boolean) {
        // The new orientation reaches the dialog only the next time showSalesCourseDialog runs; an
        // open dialog is just closed here.
        this.isPortrait = isPortrait
        if (salesCourseDialog != null && salesCourseDialog!!.isShowing) {
            salesCourseDialog?.dismiss()
        }
    }

    private fun unRegisterListener() {
        ProxyFactory.getInstance().liveSaleProxy.unregisterLiveSaleNotify(liveSaleNotifyCallBack)
    }

    /**
     * Unregisters the notify callback, releases both popups and the presenter, cancels pending
     * review tips, closes and drops the dialog so a later show would build a new one, and empties
     * the review products.
     */
    fun onDestroy() {
        unRegisterListener()
        if (coursePopView != null) {
            coursePopView!!.onDestroy()
        }
        if (livePopView != null) {
            livePopView!!.onDestroy()
        }
        if (salePresenter != null) {
            salePresenter!!.destroy()
        }
        compositeDisposable.clear()
        if (salesCourseDialog != null && salesCourseDialog!!.isShowing) {
            salesCourseDialog?.dismiss()
        }
        salesCourseDialog = null
        reviewProductList.clear()
    }

    override fun updateSaleView(salesDetailVo: SalesDetailVo) {
        val productInfoVoList = salesDetailVo.productInfoVoList
        // A detail without a product list opens nothing.
        if (productInfoVoList != null) {
            showSalesCourseDialog(productInfoVoList)
        }
    }

    /**
     * Type 1 is a scan and type 2 an order; a count above 1 picks the plural template with the
     * count. Example: username "abcdefghij", type 2, num 3 gives live_sale_many_order with
     * "abcdefgh***" and "3". A null or other type returns "", which showLivePopView ignores.
     */
    private fun parseSaleInfo(salesUserInfo: SalesUserInfo?): String {
        var info = ""
        var userName: String? = salesUserInfo?.username
        if (userName != null) {
            if (userName.length > 0) {
                if (userName.length > USER_NAME_MAX) {
                    userName = userName.substring(0, USER_NAME_MAX) + "***"
                }
            }

        }

        val type = salesUserInfo?.type
        if (type != null && type == 1) {
            if (salesUserInfo!!.num > 1) {
                info = context.getString(R.string.live_sale_many_scan, userName, salesUserInfo.num.toString())
            } else {
                info = context.getString(R.string.live_sale_one_scan, userName)
            }
        } else if (type != null && type == 2) {
            if (salesUserInfo!!.num > 1) {
                info = context.getString(R.string.live_sale_many_order, userName, salesUserInfo.num.toString())
            } else {
                info = context.getString(R.string.live_sale_one_order, userName)

            }
        }
        return info
    }


    fun checkHasLiveSale(): Boolean {
        return liveSaleUserId > 0
    }


    /**
     * Removes the view from whatever ViewGroup holds it, so it can later be added to another
     * parent.
     */
    fun detachFromParent() {
        val parent = getParent()
        if (parent is ViewGroup) {
            parent.removeView(this)
        }

    }


    /**
     * A null parent is ignored. When sale is not shown the parent is only hidden and nothing is
     * added. ViewGroup.addView needs this view to have no parent, so detachFromParent must run
     * first if it is still attached.
     */
    fun attachToParent(isShowSale: Boolean, parent: ViewGroup?) {
        if (parent == null) {
            return
        }
        if (isShowSale) {
            parent.visibility = View.VISIBLE
            parent.addView(this)
        } else {
            parent.visibility = View.GONE
        }

    }


    private val propsListDialogCallBack = object : SalesCourseDialog.PropsListCallback {
        override fun onBuyClick(propsVo: ProductInfoVo) {
            // A guest is sent to login and no order is placed; the user has to tap buy again
            // afterwards.
            if (!CCAccountSDK.getInstance().isLogin) {
                CCAccountSDK.getInstance().login(context, false, null)
                return
            }
            val param = if (mode == MODE_LIVE) "" else propsVo.urlParams
            salePresenter?.submitOrder(AUTO_PAY_NO, propsVo.businessId, propsVo.businessType, liveSaleId, param)
            salePresenter?.trackSale(liveSaleId, propsVo.productId, SalesTrack.Track.getPageName(), SalesTrack.Track.getSource())
        }

        // Item clicks order with auto-pay and need no login check here; in review mode the product
        // detail is re-checked afterwards.
        override fun onPropsClick(propsVo: ProductInfoVo) {
            val param = if (mode == MODE_LIVE) "" else propsVo.urlParams
            salePresenter?.submitOrder(AUTO_PAY_YES, propsVo.businessId, propsVo.businessType, liveSaleId, param)

            salePresenter?.trackSale(liveSaleId, propsVo.productId, SalesTrack.Track.getPageName(), SalesTrack.Track.getSource())

            if (mode == MODE_REVIEW) {
                salePresenter?.checkSalesDetail(programId, groupId, propsVo.productId)
            }
        }
    }

    /**
     * Live events only: review mode and null events are ignored, and each handled type acts only
     * when the event's groupId matches the current group.
     */
    private val liveSaleNotifyCallBack = NotifyCallBack<TGroupLiveSaleNotifyVo> { tGroupLiveSaleNotifyVo ->
        if (mode == MODE_REVIEW) {
            return@NotifyCallBack
        }
        if (tGroupLiveSaleNotifyVo == null) {
            return@NotifyCallBack
        }
        when (tGroupLiveSaleNotifyVo.liveSaleType) {
            // sale started
            1 -> if (groupId == tGroupLiveSaleNotifyVo.groupId) {
                onLiveSaleInfoListener?.liveSaleInfoShow(true)
                // Type 1 sets the same sale id, shelf and operator state as responseSaleInfo, but
                // queues no purchase tip.
                liveSaleId = tGroupLiveSaleNotifyVo.salesInfo.liveSaleId
                if (tGroupLiveSaleNotifyVo.salesInfo.salesDetailVo != null) {
                    handleSalesDetail(tGroupLiveSaleNotifyVo.salesInfo.salesDetailVo)
                }
                liveSaleUserId = tGroupLiveSaleNotifyVo.salesInfo.operatorId
            }
            // sale closed
            2 -> if (groupId == tGroupLiveSaleNotifyVo.groupId) {
                onLiveSaleInfoListener?.liveSaleInfoShow(false)
                if (tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo != null) {
                    val saleTips = parseSaleInfo(tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo)
                    // Because show is false, this clears the pop container whatever text was
                    // parsed.
                    showLivePopView(saleTips, false)
                }
                if (salesCourseDialog != null && salesCourseDialog!!.isShowing) {
                    salesCourseDialog?.dismiss()
                }
                resetLiveSaleUserId()
                coursePopView?.onStop()
            }
            // a user bought or scanned
            3 -> if (groupId == tGroupLiveSaleNotifyVo.groupId) {
                // A purchase replaces the front tip instead of adding one, so only the newest
                // purchase waits for handleSaleQueue. The text also goes straight to an existing
                // dialog.
                if (pendingTipsQueue.size == 0) {
                    pendingTipsQueue.add(tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo)
                } else {
                    pendingTipsQueue[0] = tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo
                }
                if (tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo != null) {
                    val saleInfo = parseSaleInfo(tGroupLiveSaleNotifyVo.salesInfo.salesUserInfo)
                    if (salesCourseDialog != null) {
                        salesCourseDialog?.showTips(saleInfo)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The names are copied first, so later changes to reviewTipsQueue do not affect a playback
     * already running. Zipping with a 3 second interval emits one name per tick: names [A, B] show
     * A at 3 s and B at 6 s, then the trailing "" hides the popup at 9 s. Each call adds a new
     * subscription, and all are cancelled in onDestroy.
     */
    private fun showReviewSaleTips() {

        val tips = ArrayList(reviewTipsQueue)
        // the trailing empty entry hides the tip
        tips.add("")
        val rxObservable = Observable.fromIterable<String>(tips)
        val rxObservableTime = Observable.interval(3, TimeUnit.SECONDS)
        val nsd = Observable.zip(rxObservable, rxObservableTime, BiFunction<String, Long, String> { nameSource, time ->
            if (nameSource.length == 0) {
                nameSource
            } else {
                context.getString(R.string.live_sale_already_buy, nameSource)
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { s ->
            if (s.length == 0) {
                showLivePopView(s, false)
            } else {
                showLivePopView(s, true)
                if (salesCourseDialog != null) {
                    salesCourseDialog?.showTips(s)
                }
            }
        }, Consumer<Throwable> { throwable -> Log.e("LiveSaleView-zip", throwable.message) })
        compositeDisposable.add(nsd)

    }

    /**
     * Values for mode, chosen once in the constructor.
     */
    companion object {

        const val MODE_LIVE = 0
        const val MODE_REVIEW = 1
    }

    /**
     * Holds the review tip subscriptions so onDestroy can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

}
