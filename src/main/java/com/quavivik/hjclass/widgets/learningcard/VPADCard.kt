/*
 * Shows a two-page advertisement pager with a row of dot indicators and a timed flip between the
 * pages. After inflation the card finds its pager and dot group, builds image options shared by
 * every page, and listens to page changes. setData installs an adapter and one dot per item, but
 * only for lists of exactly two. The page listener checks the dot for the selected page and tracks
 * whether the user is dragging, which gates changePage. Each changePage call records its time and
 * may schedule a flip whose delay is the measured gap between an earlier call and the following
 * idle scroll state.
 */
package com.quavivik.hjclass.widgets.learningcard

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.quavivik.dsp.views.image.DSPImageTypeView
import com.quavivik.hjclass.R
import com.quavivik.hjclass.adapter.model.VPADBean

import o.DSPImageTypeOptions

class VPADCard @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var viewPager: ViewPager
    private lateinit var radioGroup: RadioGroup
    /**
     * Built once in onFinishInflate and handed to every image view the adapter creates, so each
     * page shows the default bitmap.
     */
    private var dspOptions: DSPImageTypeOptions? = null
    /**
     * Set on every changePage call; delayTime is the gap from it to the next idle scroll state and
     * stays 0 until measured, so early flips post with no delay.
     */
    private var lastTime = 0L
    private var delayTime = 0L
    /**
     * Cleared while the pager is dragging or settling, so changePage schedules nothing then.
     */
    private var autoPolling = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.viewPager = this.findViewById<View>(R.id.vp_vp_ad_card) as ViewPager
        this.radioGroup = this.findViewById<View>(R.id.rg_vp_ad_card) as RadioGroup

        val builder = DSPImageTypeOptions.Builder()
        builder.setDefaultBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.default_icon_vp_ad_dsp_card)).setShowDefaultBitmap(true)
        dspOptions = builder.build()

        this.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(positionTP: Int) {
                // getChildAt returns null for positions without a dot, which would fail the cast
                // below.
                if (positionTP >= radioGroup.childCount) {
                    return
                }
                (radioGroup.getChildAt(positionTP) as RadioButton).isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Example: changePage at 1000 ms and idle at 4000 ms give delayTime 3000,
                        // so the next flip posts 3000 ms after its call.
                        if (lastTime != 0L) {
                            delayTime = System.currentTimeMillis() - lastTime
                        }
                        autoPolling = true
                    }
                    ViewPager.SCROLL_STATE_DRAGGING,
                    ViewPager.SCROLL_STATE_SETTLING -> autoPolling = false
                }
            }
        })
    }


    fun changePage() {
        lastTime = System.currentTimeMillis()
        if (autoPolling) {
            // This counts the pager's attached page views, not the adapter's items.
            if (viewPager.childCount == 2) {
                // Flip to the other of the two pages after the delay
                this@VPADCard.postDelayed({
                    if (viewPager.currentItem == 0) {
                        viewPager.currentItem = 1
                    } else {
                        viewPager.currentItem = 0
                    }
                }, delayTime)
            }
        }
    }

    private fun initRadioButtons(list: List<VPADBean>) {
        radioGroup.removeAllViews()
        for (index in 0 until list.size) {
            val radioButton = RadioButton(context)
            // Dots can't be tapped, so their checked state only follows onPageSelected.
            radioButton.isClickable = false
            radioButton.setButtonDrawable(R.drawable.bg_dot_vp_ad_card)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelOffset(R.dimen.hj_dp_6))

            // Only the first dot gets a left inset.
            if (index == 0) {
                radioButton.setPadding(resources.getDimensionPixelSize(R.dimen.hj_dp_6), 0, 0, 0)
            }

            radioButton.layoutParams = lp
            radioGroup.addView(radioButton)
            if (index == 0) {
                radioButton.isChecked = true
            }
        }

    }

    fun setData(list: List<VPADBean>?) {
        // Any list other than two items is ignored, leaving the previous adapter and dots in
        // place.
        if (list == null || list.size != 2) {
            return
        }
        showContentViews(list)
    }

    private fun showContentViews(list: List<VPADBean>) {
        this.viewPager.adapter = ADPagerAdapter(list)
        initRadioButtons(list)
    }

    private inner class ADPagerAdapter(adList: List<VPADBean>) : PagerAdapter() {

        val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison matches
         * it.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getCount(): Int = list.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val vpADBean = list.get(position)

            // Inflated with no parent, so the item root's own layout params are not applied.
            val view = inflater.inflate(R.layout.layout_vp_ad_card_item, null)
            val iv1 = view.findViewById<View>(R.id.dsp_iv_vp_ad_card_item1) as DSPImageTypeView
            val iv2 = view.findViewById<View>(R.id.dsp_iv_vp_ad_card_item2) as DSPImageTypeView
            iv1.setCorner(8)
            iv2.setCorner(8)
            iv1.setOptions(dspOptions)
            iv1.load(vpADBean.dspId1)
            iv2.setOptions(dspOptions)
            iv2.load(vpADBean.dspId2)
            // The page must be added to the container before it is returned as the key.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: View, position: Int, obj: Any) {
            try {
                (container as ViewPager).removeView(obj as View)
            } catch (e: Exception) {
                // A failed cast or removal is only logged, so the page may stay attached.
                e.printStackTrace()
            }

        }

        /**
         * Read by getCount and instantiateItem; set once from the constructor argument.
         */
        var list: List<VPADBean>

        init {
            this.list = adList
        }
    }
}
