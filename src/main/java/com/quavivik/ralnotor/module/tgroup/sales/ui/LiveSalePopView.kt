/*
 * Shows a short tip text in a popup that plays a show animation and later a hide animation, and
 * swaps in a new tip by hiding the current one first. The show and hide animations are loaded once
 * in init, and their listeners keep isShowLivePop and visibility in step with what is on screen.
 * lastTips is shared by showSalesActiveInfo, dismiss and the hide listener, and it decides whether
 * a finished hide goes straight into a new show.
 */
package com.quavivik.ralnotor.module.tgroup.sales.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.live.R

/**
 * 带货数据上部弹出效果View
 */
public class LiveSalePopView @JvmOverloads public constructor (
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 是否展示
     */
    private var isShowLivePop = false

    /**
     * 保存最后的tips
     */
    private var lastTips: String? = null

    /**
     * 文案
     */
    private var title: TextView? = null

    /**
     * 展示动画
     */
    private var popShowAnimation: Animation? = null

    /**
     * 隐藏动画
     */
    private var popHideAnimation: Animation? = null

    private val showAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

        }

        override fun onAnimationStart(animation: Animation) {
            // The flag is set when the show starts, not when it ends, so a tip that arrives during
            // the show animation triggers a hide rather than a second show.
            isShowLivePop = true
            visibility = View.VISIBLE
        }
    }

    private val dismissAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            isShowLivePop = false
            visibility = View.GONE
            // A non-empty lastTips here means a new tip arrived while this view was shown, so the
            // hide chains straight into showing that tip. The show animation's start callback
            // later sets the flag back.
            if (lastTips?.length ?: 0 > 0) {
                title?.text = lastTips!!
                visibility = View.VISIBLE
                startAnimation(popShowAnimation)
            }
        }

        override fun onAnimationStart(animation: Animation?) {
            // The view stays visible while the hide plays; it is only set to GONE when the hide
            // ends.
            visibility = View.VISIBLE
        }
    }

    init {
        popShowAnimation = AnimationUtils.loadAnimation(context, R.anim.live_sale_scale_show)
        popHideAnimation = AnimationUtils.loadAnimation(context, R.anim.live_alpha_dismiss)
        val popView = LayoutInflater.from(context).inflate(R.layout.live_sales_pop, null)
        title = popView.findViewById<View>(R.id.tv_pop_title) as TextView
        popShowAnimation?.setAnimationListener(showAnimationListener)
        popHideAnimation?.setAnimationListener(dismissAnimationListener)
        // The popup is inflated without a parent, so these WRAP_CONTENT params decide its size
        // inside this layout.
        addView(popView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * 展示活动tips
     */
    public fun showSalesActiveInfo(tips: String?) {
        // Null or empty tips are ignored and leave the current state alone.
        if (tips?.length ?: 0 > 0) {
            lastTips = tips
            // If tip A is showing and tips B and C arrive, only C is kept in lastTips, so only C
            // appears after the hide.
            if (isShowLivePop) {
                startAnimation(popHideAnimation)
            } else {
                title?.text = tips
                visibility = View.VISIBLE
                startAnimation(popShowAnimation)
            }
        }
    }

    /**
     * 消失
     */
    public fun dismiss() {
        if (isShowLivePop) {
            // Clearing lastTips makes the hide listener's length check fail, so the view stays
            // gone instead of showing the last tip again.
            lastTips = ""
            startAnimation(popHideAnimation)
        }
    }

    public fun onDestroy() {
        clearAnimation()
    }
}
