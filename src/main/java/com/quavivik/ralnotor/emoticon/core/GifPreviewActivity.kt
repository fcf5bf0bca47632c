/*
 * Shows a full-screen preview of a GIF whose path arrives as an intent extra, and closes the
 * screen on a tap or a swipe. The companion's startActivity packs the path and cancels the opening
 * animation. onCreate loads the image, hides the loading view once loading ends, and wires the
 * close handlers. dispatchTouchEvent feeds each touch to the swipe detector before normal
 * dispatch, and finish cancels the closing animation.
 */
package com.quavivik.ralnotor.emoticon.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.emoticon.core.utils.OnSwipeTouchListener
import com.quavivik.ralnotor.uikit.AbstractActivity
import common.ImageLoader
import common.ImagePlaceholders
import common.ViewExtensions

/**
 * 预览 gif 图片，点击或滑动关闭
 */
class GifPreviewActivity : AbstractActivity() {
    private val mLoadingView: View by ViewExtensions.bindActivityView(this, R.id.loading_view)
    private val previewImageView: ImageView by ViewExtensions.bindActivityView(this, R.id.cc_emoticon_preview_item_image)
    private lateinit var mOnSwipeTouchListener: OnSwipeTouchListener
    /**
     * One shared click handler is set on the root layout, the loading view and the image, so a tap
     * on any of them closes the preview.
     */
    val finishClick = View.OnClickListener { finish() }

    companion object {
        private val GIF_PATH = "gifPath"

        fun startActivity(context: Context, gifPath: String) {
            val intent = Intent(context, GifPreviewActivity::class.java)
            intent.putExtra(GIF_PATH, gifPath)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so when a non-Activity context
            // starts the preview the default opening animation is used.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_intent_anim_nothing, R.anim.activity_intent_anim_nothing)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_emoticon_preview_activity)
        // The loaded flag is ignored, so the loading view is hidden after a failed load as well as
        // a successful one, and the failure placeholder shows instead.
        ImageLoader.load(intent.getStringExtra(GIF_PATH), previewImageView, true, ImagePlaceholders(R.drawable.cc_emoticon_image_preview_loading, R.drawable.cc_emoticon_image_preview_load_fail), object : ImageLoader.LoadCallback {
            override fun onLoadFinished(loaded: Boolean) {
                mLoadingView.visibility = View.GONE
            }
        })
        findViewById<View>(R.id.layout).setOnClickListener(finishClick)
        mLoadingView.setOnClickListener(finishClick)
        previewImageView.setOnClickListener(finishClick)

        // 滑动时关闭 preview
        mOnSwipeTouchListener = object : OnSwipeTouchListener(this) {
            override fun onSwipe() {
                super.onSwipe()
                finish()
            }
        }
    }

    /**
     * Each event reaches the swipe detector before any child view sees it, so a swipe that starts
     * on a clickable view is still caught. The result of super is still returned, so the click
     * listeners keep working. mOnSwipeTouchListener is assigned in onCreate, which must run before
     * this method is called.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mOnSwipeTouchListener.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Overriding finish means that both the tap and the swipe close paths also skip the closing
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_intent_anim_nothing, R.anim.activity_intent_anim_nothing)
    }
}
