/*
 * Shows a course sale card for a fixed time. showSalesActiveInfo fills the cover, title and price
 * views. After 500 ms it makes the view visible, plays the show animation and calls
 * startDismissAnimation. That method queues two handler steps: one plays the dismiss animation,
 * and the other hides the view, clears mAnimationRunning and calls the dismiss listener.
 * mAnimationRunning blocks a new show cycle while one is in progress, so later data only updates
 * the views. onStop resets the state and pending steps, and onDestroy also drops the handler.
 */
package com.quavivik.ralnotor.sale.ui

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.sale.R
import o.ImageLoadUtils

class CourseSalePopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Corner radius passed to the round image loader for the cover.
     */
    private val mRadius = 8

    /**
     * 动画延时的时间
     */
    private val ANIMATION_DELAY_TIME = 5000L

    private val showAnimation: Animation =
        AnimationUtils.loadAnimation(context, R.anim.live_sale_course_show)

    private val dismissAnimation: Animation =
        AnimationUtils.loadAnimation(context, R.anim.live_sale_course_dismiss)

    /**
     * 隐藏的Listener
     */
    private var mDismissListener: (() -> Unit)? = null

    // 添加或隐藏动画是否在进行
    private var mAnimationRunning = false
    private var mCover: ImageView? = null
    private var mTitle: TextView? = null
    private var mPrice: TextView? = null
    private var mOldPrice: TextView? = null

    /**
     * Created in initData on the calling thread's looper, and holds only the two delayed dismiss
     * steps.
     */
    private var mHandler: Handler? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.live_course_sales_pop, null)
        mCover = view.findViewById<View>(R.id.iv_sales_course) as ImageView
        mTitle = view.findViewById<View>(R.id.tv_course_name) as TextView
        mPrice = view.findViewById<View>(R.id.tv_current_price) as TextView
        mOldPrice = view.findViewById<View>(R.id.tv_old_price) as TextView

        // Starts hidden; only the delayed show step makes it visible.
        visibility = View.GONE

        addView(view)

        initData()
    }

    fun initData() {
        mHandler = Handler()
    }

    fun showSalesActiveInfo(
        title: String?,
        cover: String?,
        price: String?,
        oldPrice: String?
    ) {

        // 展示数据
        mCover?.apply {
            ImageLoadUtils.displayRoundImage(
                this, cover, mRadius,
                R.drawable.live_icon_props_placeholder, R.drawable.live_icon_props_placeholder
            )
        }

        // 名称
        if (title != null && title.length > 0) {
            mTitle?.visibility = View.VISIBLE
        } else {
            mTitle?.visibility = View.GONE
        }
        mTitle?.text = title

        // 价格
        if (price.isNullOrEmpty()) {
            if (oldPrice.isNullOrEmpty()) {
                mPrice?.visibility = View.GONE
                mOldPrice?.visibility = View.GONE
            } else {
                mPrice?.visibility = View.VISIBLE
                mOldPrice?.visibility = View.GONE
                mPrice?.text = context.getString(R.string.live_sale_price, oldPrice)
            }
        } else {
            if (oldPrice.isNullOrEmpty()) {
                mPrice?.visibility = View.VISIBLE
                mOldPrice?.visibility = View.GONE
                mPrice?.text = context.getString(R.string.live_sale_price, price)
            } else {
                mPrice?.visibility = View.VISIBLE
                mOldPrice?.visibility = View.VISIBLE
                mPrice?.text = context.getString(R.string.live_sale_price, price)
                mOldPrice?.text = context.getString(R.string.live_sale_price, oldPrice)
                mOldPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }

        // While a cycle runs, new content replaces the views in place and the existing dismiss
        // timers are kept.
        if (!mAnimationRunning) {
            postDelayed({
                mAnimationRunning = true
                visibility = View.VISIBLE
                startAnimation(showAnimation)
                startDismissAnimation()
            }, 500)
        }
    }

    fun isVisibility(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     *启动动画结束后，延时几秒，再启动消失动画
     */
    private fun startDismissAnimation() {
        // Clears earlier queued steps so only one dismiss schedule exists. Delays count from this
        // call, which is made as the show animation starts. If show lasts 300 ms and dismiss 400
        // ms, the dismiss animation begins at 5300 ms and the view hides at 5700 ms.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.postDelayed({
            startAnimation(dismissAnimation)
        }, ANIMATION_DELAY_TIME + showAnimation.duration)

        mHandler?.postDelayed({
            visibility = View.GONE
            mAnimationRunning = false
            mDismissListener?.invoke()
        }, ANIMATION_DELAY_TIME + showAnimation.duration + dismissAnimation.duration)
    }

    /**
     * Hides at once and clears the running flag and pending steps, so the next showSalesActiveInfo
     * starts a fresh cycle.
     */
    fun onStop() {
        clearAnimation()
        visibility = View.GONE
        mAnimationRunning = false
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * With the handler nulled, its safe calls do nothing until initData creates a new one.
     */
    fun onDestroy() {
        clearAnimation()
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    fun setDismissListener(listener: (() -> Unit)?) {
        this.mDismissListener = listener
    }
}
