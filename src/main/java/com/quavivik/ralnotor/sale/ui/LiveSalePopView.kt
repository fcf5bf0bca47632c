/*
 * Shows a one-line sale tip and swaps it by animation when new text arrives. showSalesActiveInfo
 * stores the title in mLastTips. If the pop is hidden, it sets the text and plays the show
 * animation; otherwise it plays the hide animation first. When the hide ends, the dismiss listener
 * shows mLastTips again if it is non-empty, so the newest title wins. dismiss clears mLastTips
 * before hiding so the pop stays gone.
 */
package com.quavivik.ralnotor.sale.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.sale.R

class LiveSalePopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 动画是否在展示，用来记录是否在消失的时候再次开启动画
    private var mIsShowLivePop: Boolean = false

    // 最后更新进来的值。
    private var mLastTips: String? = null

    private var popShowAnimation: Animation? = null
    private var popHideAnimation: Animation? = null

    private var mTitle: TextView? = null

    /**
     * 显示的动画
     */
    private val showAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
        }

        override fun onAnimationStart(animation: Animation) {
            // Marked as showing when the show animation starts, not when it ends, so an update
            // that arrives mid-show goes through the hide path.
            mIsShowLivePop = true
            visibility = View.VISIBLE
        }

    }

    /**
     * 消失时的动画监听
     */
    private val dismissAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            mIsShowLivePop = false
            visibility = View.GONE

            // mLastTips is cleared only by dismiss, so a hide started by an update always re-shows
            // with the latest title.
            if (!mLastTips.isNullOrEmpty()) {

                // 替换lastTips
                mTitle?.text = mLastTips

                // 继续显示
                visibility = View.VISIBLE
                startAnimation(popShowAnimation)
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            visibility = View.VISIBLE
        }
    }

    init {
        popShowAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_scale_show)
        popHideAnimation = AnimationUtils.loadAnimation(context, R.anim.live_alpha_dismiss)

        val view = LayoutInflater.from(context).inflate(R.layout.live_sales_pop, null)

        mTitle = view.findViewById<View>(R.id.tv_pop_title) as TextView

        // These listeners alone set mIsShowLivePop.
        popShowAnimation?.setAnimationListener(showAnimationListener)
        popHideAnimation?.setAnimationListener(dismissAnimationListener)

        addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    }

    /**
     * 更新了值的时候
     */
    fun showSalesActiveInfo(title: String?) {
        // Null or empty titles are ignored and leave the current state unchanged.
        if (title != null && title.length > 0) {
            mLastTips = title

            // mIsShowLivePop stays true until the hide ends, so repeated updates restart the hide
            // animation and only the last title is shown after it.
            if (mIsShowLivePop) {    // 在展示状态，触发消失
                startAnimation(popHideAnimation)
            } else {    // 直接显示
                mTitle?.text = title
                visibility = View.VISIBLE
                startAnimation(popShowAnimation)
            }
        }
    }

    fun dismiss() {
        if (mIsShowLivePop) {

            // Clearing mLastTips makes the hide-end check fail, so the pop stays hidden; when the
            // pop is not showing, nothing happens.
            mLastTips = ""

            // 直接触发消失动画
            startAnimation(popHideAnimation)
        }
    }

    fun onDestroy() {
        clearAnimation()
    }
}
