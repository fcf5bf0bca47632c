/*
 * Runs a floating sales overlay for a live group room: an entry icon plus a pop area that holds
 * either a course/activity card or a short viewer tip, and a product-list dialog. Sale data comes
 * in through the ISaleView overrides and through group notifications handled by
 * handleLiveSaleNotify. Shared state (liveSaleId, liveSaleType, operatorId and the tags on the
 * card and icon) decides what each click does. Notifications are only received after setGroupId,
 * and onDestroy undoes that registration and releases the presenter.
 */
package com.quavivik.ralnotor.module.tgroup.sales.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.quavivik.ralnotor.business.logic.`object`.SalesInfo
import com.quavivik.ralnotor.business.logic.`object`.SalesUserInfo
import com.quavivik.ralnotor.business.sales.`object`.ActivityInfoVo
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo
import com.quavivik.ralnotor.business.sales.`object`.SalesDetailVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupLiveSaleNotifyVo
import com.quavivik.ralnotor.common.callback.NotifyCallBack
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.tgroup.sales.presenter.LiveSalePresenter
import core.CCAccountSDK
import core.ProxyFactory

/**
 * 直播购买产品浮层
 */
class LiveSaleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, ISaleView {

    // 群ID
    private var groupId: Int = 0
    // 售卖类型： 1-- 课程，2--营销活动
    private var liveSaleType: Int = 0
    // 课程buy按钮
    private var activeCourseEntry: ImageView? = null

    // 购买产品浮层容器
    private var popView: LinearLayout? = null

    // 营销活动浮层 view
    private var coursePopView: CourseSalePopView? = null
    // 购买产品浮层view
    private var livePopView: LiveSalePopView? = null

    // 监听直播间购买信息
    private var onLiveSaleInfoListener: OnLiveSaleInfoListener? = null
    // 售卖操作者ID
    private var operatorId: Int = 0
    // 营销ID
    private var liveSaleId: Long = 0
    // 购买产品dialog
    private var propsListDialog: SalesCourseDialog? = null
    // 营销
    private var salePresenter: LiveSalePresenter? = null
    // 横竖屏
    private var portrait = true

    // 延迟显示购买提示语弹窗队列
    private var pendingTipsQueue = ArrayList<SalesUserInfo>()

    /**
     * Passed as the first argument of buyProduct by the card click and by onGift.
     */
    private val autoPayYes = 0

    /**
     * Passed to buyProduct only by onPurchase in the product dialog.
     */
    private val autoPayNo = 1

    /**
     * Usernames longer than this are cut to this many characters and followed by "***" in tips.
     */
    private val userNameMax = 8

    fun getAutoPayNo(): Int = autoPayNo

    fun getAutoPayYes(): Int = autoPayYes

    /**
     * No notification is registered here; that happens only in setGroupId.
     */
    init {
        initView(context)
        initPresenter()
    }

    /**
     * Only the entry icon is handled. Type 2 opens the link only when the card's tag is an
     * ActivityInfoVo, then calls checkSale. Type 1 calls checkProduct. reportEntryClick runs for
     * every icon click, even while liveSaleType is still 0.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_active_course_entry -> {
                if (liveSaleType == 2) { // 点击活动营销
                    val activeInfo = coursePopView?.tag
                    if (activeInfo != null && activeInfo is ActivityInfoVo) {
                        salePresenter?.openActivity(activeInfo.link, liveSaleId)
                    }
                    salePresenter?.checkSale(liveSaleId)
                } else if (liveSaleType == 1) { // 点击产品售卖
                    salePresenter?.checkProduct(liveSaleId)
                }
                salePresenter?.reportEntryClick(liveSaleId)
            }
        }
    }

    // 处理待显示的购买提示
    override fun handleSaleQueue() {
        // Tips are shown one at a time, taken from the head of the queue. When the queue is empty,
        // the current tip view is dismissed.
        if (pendingTipsQueue.size > 0) {
            // If coursePopView is null, the comparison is false and nothing happens.
            if (coursePopView?.isShowing == false) {
                // 购买产品弹窗显示时暂不提示
                if (propsListDialog != null && propsListDialog?.isShowing != false) {
                    return
                }
                // The entry is removed before parsing. An entry that parses to an empty tip is
                // dropped, because showSaleTip returns at once.
                showSaleTip(parseSaleInfo(pendingTipsQueue.removeAt(0)), true)
            }
        } else {
            livePopView?.dismiss()
        }
    }

    override fun responseSaleInfo(salesInfo: SalesInfo) {
        // Inserting at index 0 makes the newest response the next tip handleSaleQueue shows.
        pendingTipsQueue.add(0, salesInfo.salesUserInfo)
        liveSaleId = salesInfo.liveSaleId
        // Only a positive id makes the listener show the sale entry.
        if (liveSaleId > 0) {
            onLiveSaleInfoListener?.liveSaleInfoShow(true)
        }
        if (salesInfo.salesDetailVo != null) {
            handleSalesDetail(salesInfo.salesDetailVo)
        }
        // A positive operatorId makes checkHasLiveSale return true.
        operatorId = salesInfo.operatorId
    }

    fun setOnLiveSaleInfoListener(liveSaleInfoListener: OnLiveSaleInfoListener) {
        onLiveSaleInfoListener = liveSaleInfoListener
    }

    /**
     * Every branch ignores notices whose groupId differs from the one set through setGroupId.
     * Unknown liveSaleType values are ignored.
     */
    private fun handleLiveSaleNotify(liveSaleInfoVo: TGroupLiveSaleNotifyVo?) {
        if (liveSaleInfoVo == null) {
            return
        }

        when (liveSaleInfoVo.liveSaleType) {
            1 -> { // 开始售卖
                if (groupId == liveSaleInfoVo.groupId) {
                    onLiveSaleInfoListener?.liveSaleInfoShow(true)
                    liveSaleId = liveSaleInfoVo.salesInfo.liveSaleId
                    if (liveSaleInfoVo.salesInfo.salesDetailVo != null) {
                        handleSalesDetail(liveSaleInfoVo.salesInfo.salesDetailVo)
                    }
                    operatorId = liveSaleInfoVo.salesInfo.operatorId
                }
            }
            2 -> { // 结束售卖
                if (groupId == liveSaleInfoVo.groupId) {
                    // Ending hides the entry, empties the pop area, closes the dialog and resets
                    // operatorId, so checkHasLiveSale turns false.
                    onLiveSaleInfoListener?.liveSaleInfoShow(false)
                    if (liveSaleInfoVo.salesInfo.salesUserInfo != null) {
                        val saleInfoStr = parseSaleInfo(liveSaleInfoVo.salesInfo.salesUserInfo)
                        showSaleTip(saleInfoStr, false)
                    }
                    if (propsListDialog != null && propsListDialog!!.isShowing) {
                        propsListDialog?.dismiss()
                    }
                    clearOperatorId()
                    coursePopView?.clear()
                }
            }
            3 -> { // 售卖提示
                if (groupId == liveSaleInfoVo.groupId) {
                    // The head is overwritten instead of the queue growing. For example, [a, b]
                    // becomes [new, b] and [] becomes [new].
                    if (pendingTipsQueue.size == 0) {
                        pendingTipsQueue.add(liveSaleInfoVo.salesInfo.salesUserInfo)
                    } else {
                        pendingTipsQueue[0] = liveSaleInfoVo.salesInfo.salesUserInfo
                    }

                    if (liveSaleInfoVo.salesInfo.salesUserInfo != null) {
                        val tip = parseSaleInfo(liveSaleInfoVo.salesInfo.salesUserInfo)
                        // The tip is set on an existing dialog even when it is not showing.
                        if (propsListDialog != null) {
                            propsListDialog!!.setTip(tip)
                        }
                    }
                }
            }
        }
    }

    private fun initView(context: Context) {
        // Inflated without a parent and attached by addView at the end of this method.
        val view = LayoutInflater.from(context).inflate(R.layout.live_course_sales, null)
        activeCourseEntry = view.findViewById<View>(R.id.iv_active_course_entry) as ImageView
        popView = view.findViewById<View>(R.id.view_pop) as LinearLayout
        activeCourseEntry?.setOnClickListener(this)
        // Both pop views are built once and reused. showSaleTip and showCoursePopView call
        // removeAllViews first, so at most one sits in popView at a time.
        coursePopView = CourseSalePopView(context)
        // The action depends on the tag's type, which handleSalesDetail sets. Before any detail
        // arrives, the tag is null and a click does nothing.
        coursePopView?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val buyInfo = coursePopView?.tag
                if (buyInfo != null) {
                    if (buyInfo is ActivityInfoVo) {
                        salePresenter?.openActivity(buyInfo.link, liveSaleId)
                    } else if (buyInfo is ProductInfoVo) {
                        salePresenter?.buyProduct(getAutoPayYes(), buyInfo.businessId, buyInfo.businessType, liveSaleId)
                        salePresenter?.checkSale(liveSaleId)
                    }
                }
            }
        })
        livePopView = LiveSalePopView(context)

        addView(view)
    }

    private fun initPresenter() {
        salePresenter = LiveSalePresenter(this, context)
        salePresenter?.init()
    }

    /**
     * Registration is keyed by groupId, so it must run after the field is set.
     */
    private fun registerListeners() {
        ProxyFactory.getInstance().getGroupProxy().registerLiveSaleNotify(groupId, liveSaleNotifyCallBack)
    }

    fun setGroupId(groupId: Int) {
        // Unregistering before registering keeps the single callback from being registered twice
        // and stops notices for the previous group.
        this.groupId = groupId
        clearOperatorId()
        unRegisterListener()
        registerListeners()
        coursePopView?.clear()
        coursePopView?.refresh()
    }

    private fun clearOperatorId() {
        operatorId = 0
    }

    /**
     * True from a sale start with a positive operatorId until the sale ends, reset runs, or the
     * group changes.
     */
    fun checkHasLiveSale(): Boolean {
        return operatorId > 0
    }

    fun reset() {
        clearOperatorId()
    }

    private fun showSaleTip(saleTip: String?, isShow: Boolean) {
        if (isShow) {
            // True for both null and empty text, which leaves popView unchanged.
            if (saleTip?.isEmpty() != false) {
                return
            }
            popView?.removeAllViews()
            popView?.addView(livePopView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            livePopView?.showSalesActiveInfo(saleTip)
        } else {
            popView?.removeAllViews()
        }
    }

    private fun showCoursePopView(title: String?, coverImage: String?, price: String?, oldPrice: String?, isShow: Boolean) {
        if (isShow) {
            popView?.removeAllViews()
            popView?.addView(coursePopView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            coursePopView?.show(title, coverImage, price, oldPrice)
        } else {
            popView?.removeAllViews()
        }
    }

    /**
     * A positive id asks the presenter for the group's sale. Otherwise the entry is hidden and
     * operatorId is cleared.
     */
    fun showSaleInfo(lsUserId: Int) {
        if (lsUserId > 0) {
            salePresenter?.requestSale(groupId)
        } else {
            onLiveSaleInfoListener?.liveSaleInfoShow(false)
            clearOperatorId()
        }
    }

    /**
     * 处理各类视图
     *
     * @param salesDetailVo 销售详情
     */
    private fun handleSalesDetail(salesDetailVo: SalesDetailVo) {
        // The type is stored even when the detail has no activity or products, and onClick
        // branches on it.
        liveSaleType = salesDetailVo.liveSaleType
        if (salesDetailVo.liveSaleType == 2) { // 营销活动
            if (salesDetailVo.activityInfo != null) {
                val activityInfoVo = salesDetailVo.activityInfo
                // An activity card has no old price, so an empty string is passed.
                showCoursePopView(activityInfoVo.title, activityInfoVo.cover, activityInfoVo.price, "", true)
                coursePopView?.tag = activityInfoVo
                activeCourseEntry?.tag = activityInfoVo
                activeCourseEntry?.setImageResource(R.drawable.live_active_entry_icon)
            }
        } else if (salesDetailVo.liveSaleType == 1) { // 营销产品
            val productInfoVoList = salesDetailVo.productInfoVoList
            if (productInfoVoList != null && productInfoVoList.size > 0) {
                activeCourseEntry?.setImageResource(R.drawable.live_course_entry_icon)
                // Only the first product is shown on the card and used as the tag.
                val firstProduct = productInfoVoList[0]
                coursePopView?.tag = firstProduct
                activeCourseEntry?.tag = firstProduct
                showCoursePopView(firstProduct.title, firstProduct.img, firstProduct.price, firstProduct.oldPrice, true)
            }
        }
    }

    override fun updateSaleView(salesDetailVo: SalesDetailVo) {
        // A null list leaves the dialog untouched.
        if (salesDetailVo.productInfoVoList != null) {
            showSalesCourseDialog(salesDetailVo.productInfoVoList)
        }
    }

    /**
     * Example: username "abcdefghij" (10 chars) becomes "abcdefgh***". A null info or an unknown
     * type returns "". A null num counts as 0 and selects the single-viewer string.
     */
    private fun parseSaleInfo(salesUserInfo: SalesUserInfo?): String {
        var saleTip = ""
        var userName = salesUserInfo?.username
        if (userName != null) {
            if (userName.isNotEmpty() && userName.length > userNameMax) {
                userName = userName.substring(0, userNameMax) + "***"
            }
        }
        val type = salesUserInfo?.type
        val num = salesUserInfo?.num ?: 0

        if (type == 1) { // 浏览
            if (num > 1) {
                saleTip = context.getString(R.string.live_sale_many_scan, userName, num.toString())
            } else {
                saleTip = context.getString(R.string.live_sale_one_scan, userName)
            }
        } else if (type == 2) { // 购买
            if (num > 1) {
                saleTip = context.getString(R.string.live_sale_many_order, userName, num.toString())
            } else {
                saleTip = context.getString(R.string.live_sale_one_order, userName)
            }
        }
        return saleTip
    }

    private val propsListDialogCallBack = object : SalesCourseDialog.OnPropsClickListener {
        override fun onPurchase(propsVo: ProductInfoVo) {
            // When not logged in, only the login screen opens and nothing is bought; the user must
            // tap again afterwards.
            if (!CCAccountSDK.getInstance().isLogin()) {
                CCAccountSDK.getInstance().login(context, false, null)
            } else {
                salePresenter?.buyProduct(getAutoPayNo(), propsVo.businessId, propsVo.businessType, liveSaleId)
                salePresenter?.checkSale(liveSaleId)
            }
        }

        // Unlike onPurchase, this does not check login.
        override fun onGift(propsVo: ProductInfoVo) {
            salePresenter?.buyProduct(getAutoPayYes(), propsVo.businessId, propsVo.businessType, liveSaleId)
            salePresenter?.checkSale(liveSaleId)
        }
    }

    private fun showSalesCourseDialog(productInfoVoList: ArrayList<ProductInfoVo>) {
        // The dialog is created once; later calls refresh its list and orientation.
        if (propsListDialog == null) {
            propsListDialog = SalesCourseDialog(context, productInfoVoList, isPortraitOrientation())
            propsListDialog?.setCallBack(propsListDialogCallBack)
        } else {
            propsListDialog?.update(productInfoVoList)
            propsListDialog?.setPortrait(isPortraitOrientation())
        }

        // Dismissing first makes an open dialog show again with the new content. The floating tip
        // is hidden, since tips wait while the dialog shows.
        if (propsListDialog?.isShowing == true) {
            propsListDialog?.dismiss()
        }
        propsListDialog?.show()
        livePopView?.dismiss()
    }

    private fun isPortraitOrientation() = portrait


    /**
     * The open dialog is closed, not resized. The next showSalesCourseDialog call passes the new
     * orientation.
     */
    fun reConfig(portrait: Boolean) {
        this.portrait = portrait
        if (propsListDialog != null && propsListDialog!!.isShowing) {
            propsListDialog?.dismiss()
        }
        coursePopView?.updateLayout()
    }

    /**
     * One stored instance, so unregisterLiveSaleNotify gets the same object that was registered.
     * As a property declared after init, it is set only after the init block; registration happens
     * later in setGroupId.
     */
    private val liveSaleNotifyCallBack: NotifyCallBack<TGroupLiveSaleNotifyVo> = object : NotifyCallBack<TGroupLiveSaleNotifyVo>() {
        override fun onCallBack(obj: TGroupLiveSaleNotifyVo?) {
            handleLiveSaleNotify(obj)
        }
    }

    private fun unRegisterListener() {
        ProxyFactory.getInstance().getGroupProxy().unregisterLiveSaleNotify(liveSaleNotifyCallBack)
    }

    fun onDestroy() {
        // Unregistering first stops notifications from reaching views that are being torn down.
        unRegisterListener()
        coursePopView?.destroy()
        livePopView?.onDestroy()
        salePresenter?.release()
        if (propsListDialog?.isShowing == true) {
            propsListDialog?.dismiss()
        }
    }

    /**
     * Called with true when a sale starts or a positive liveSaleId arrives. Called with false when
     * a sale ends or showSaleInfo gets a non-positive id.
     */
    interface OnLiveSaleInfoListener {
        fun liveSaleInfoShow(isShow: Boolean)
    }
}
