/*
 * Hosts a web page fragment under a header bar that switches between a transparent overlay and an
 * opaque white bar showing the page title. onCreate binds the views, lets the subclass supply data
 * such as mUrl or options via setWebOptions, then builds and attaches the fragment, and finally
 * registers for action-bar callbacks, which onDestroy removes. The share button either defers to
 * the subclass or takes a screenshot on a background scheduler and passes it, with page info, to
 * the registered share callback. Header show/hide and immersive changes arrive through the two
 * listener interfaces, and the content's top margin is animated to match.
 */
package com.quavivik.ralnotor.browser.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.browser.X5WebBrowserOptions
import com.quavivik.browser.ShareInstance
import com.quavivik.browser.fragment.X5JSWebViewFragment
import com.quavivik.browser.model.ShareInfo
import com.quavivik.browser.util.ScreenShotUtil
import com.quavivik.ralnotor.browser.R
import com.quavivik.ralnotor.browser.listener.OnHeaderBarSetImmersive
import com.quavivik.ralnotor.browser.listener.OnToggleHeaderBar
import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.js.ActionBarCallbackManager
import com.quavivik.js.model.NavigatorActionData

import java.io.File
import java.util.concurrent.TimeUnit

import common.BrowserOptionsFactory
import common.FileStorage
import common.ImmersiveUtil
import o.IoScheduler2
import common.JSEventImpl
import common.LifeCycleCallbackImpl
import common.LoadingManager as LoadingDialogManager
import common.NetworkUtil as NetworkChecker
import common.ShareCallbackHolder
import common.ToastUtils as ToastUtil
import common.UniqueId

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

abstract class AbstractTransparentHeaderWebActivity : AbstractActivity(), View.OnClickListener,
    ActionBarCallbackManager.OnActionBarChangedListener, OnHeaderBarSetImmersive, OnToggleHeaderBar {

    private lateinit var mIvClose: ImageView
    private lateinit var mIvShare: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mHeaderView: View
    private lateinit var mFrameLayout: FrameLayout
    var mUrl: String? = null
    /**
     * Both use -1 to mean not yet measured; setHeaderBarImmersive fills them in lazily on first
     * use.
     */
    private var mStatusBar = -1
    private var mHeaderHeight = -1

    /**
     * If this is already set when createFragmentInstance runs, that instance is reused instead of
     * a new one being created.
     */
    var mFragment: X5JSWebViewFragment? = null

    /**
     * onDataInit runs before createFragmentInstance so that mUrl and any options the subclass sets
     * are used when the fragment is built; onViewCreated has already run inside initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transparent_web)
        initView()
        onDataInit()
        createFragmentInstance()
        registerListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterListener()
        // Disposing cancels a pending screenshot share, so its callbacks do not run against a
        // destroyed activity.
        mCompositeDisposable.dispose()
        onViewDestroyed()
    }

    private fun initView() {
        mIvClose = findViewById(R.id.iv_close) as ImageView
        mIvClose.setOnClickListener(this)
        mIvShare = findViewById(R.id.iv_share) as ImageView
        mIvShare.setOnClickListener(this)
        // An override returning true hides the share button; the default false keeps it.
        if (verifyShareAuthority()) {
            mIvShare.visibility = View.GONE
        }

        mHeaderView = findViewById(R.id.header_bar)
        mFrameLayout = findViewById(R.id.fl_content) as FrameLayout
        mTvTitle = findViewById(R.id.tv_title) as TextView
        mTvTitle.visibility = View.GONE

        onViewCreated()

        // Content is drawn under the status bar here, so the tag marks the frame as starting in
        // the immersive state, and the icons and title are pushed down by the status bar height,
        // e.g. a 24px bar turns an 8px top margin into 32px.
        if (ImmersiveUtil.isImmersiveSupported()) {
            mFrameLayout.setTag(R.id.cc_browser_show_immersive, true)
            mStatusBar = ImmersiveUtil.getStatusBarHeight(this)
            (mIvClose.layoutParams as RelativeLayout.LayoutParams).apply {
                this.setMargins(leftMargin, topMargin + mStatusBar, rightMargin, bottomMargin)
            }
            (mIvShare.layoutParams as RelativeLayout.LayoutParams).apply {
                this.setMargins(leftMargin, topMargin + mStatusBar, rightMargin, bottomMargin)
            }
            (mTvTitle.layoutParams as RelativeLayout.LayoutParams).apply {
                this.setMargins(leftMargin, topMargin + mStatusBar, rightMargin, bottomMargin)
            }
        }
    }

    abstract fun onDataInit()

    protected open fun verifyShareAuthority() : Boolean {
        return false
    }

    abstract fun onViewCreated()

    abstract fun onViewDestroyed()

    /**
     * Returning true consumes the share click and skips the built-in screenshot share.
     */
    abstract fun onDoShare() : Boolean

    protected fun getShareView() : ImageView? {
        return mIvShare
    }

    //确定配置信息
    private var webBrowserOptions: X5WebBrowserOptions? = null
    /**
     * Only takes effect if called before createFragmentInstance, e.g. from onDataInit; later calls
     * do not change an existing fragment.
     */
    fun setWebOptions(options : X5WebBrowserOptions?){
        webBrowserOptions = options
    }

    private fun createFragmentInstance() {
        // Default options are built only when none were supplied; they enable the share menu and
        // send URL loads through UrlOverrideCallback.
        webBrowserOptions = webBrowserOptions ?: BrowserOptionsFactory.getInstance().create(this)
            .setWebBrowserLifeCycleCallback(LifeCycleCallbackImpl(null))
            .setIsShareDefaultMenu(true)
            .setShareCallback(ShareCallbackHolder.getInstance().shareCallback)
            .setWebViewCallback(UrlOverrideCallback)
            .build()
        if (mFragment == null) {
            mFragment = X5JSWebViewFragment.newInstanse(mUrl, JSEventImpl(), webBrowserOptions)
        }
        // replace leaves a single fragment in the container, and commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, mFragment!!)
            .commitAllowingStateLoss()
    }

    private fun registerListener() {
        ActionBarCallbackManager.getInstance()
            .register(this)
    }

    private fun unRegisterListener() {
        ActionBarCallbackManager.getInstance()
            .unregister(this)
    }

    override fun isConfigPadding(): Boolean {
        return false
    }

    override fun isConfigStatusBarColor(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                // Close goes through the fragment's back handling rather than finishing the
                // activity directly.
                mFragment?.onBackPressed()
            }
            R.id.iv_share -> {
                if (onDoShare()) {
                    return
                }
                if (!NetworkChecker.isNetworkAvailable(this)){
                    ToastUtil.show(this, "\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
                    return
                }
                // Nothing is shared when the fragment, its web view or the current URL is null.
                mFragment?.webView?.url?.let {
                    handleScreenShot(this,it)
                }
            }
        }
    }

    /**
     * Used as the throttleFirst window for the screenshot stream.
     */
    private val FAST_CLICK_TIME = 300L
    private var mCompositeDisposable = CompositeDisposable()

    /**
     * Shows a toast and a loading dialog, writes the screenshot to a uniquely named JPEG in the
     * storage directory on the IO scheduler, then builds the share info on the main thread; the
     * dialog is dismissed on both the success and error paths.
     */
    private fun handleScreenShot(activity: Activity, url: String) {
        ToastUtil.show(activity, activity.getString(com.quavivik.commbrowser.R.string.screen_shot_share_ing))
        LoadingDialogManager.getInstance().show(activity)
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            val imageFile =
                File(FileStorage.getDir(activity) + File.separator + UniqueId.next() + ".jpg")
            if (ScreenShotUtil.takeScreenShotToMemory(activity, imageFile)) {
                emitter.onNext(imageFile.absolutePath)
                emitter.onComplete()
            } else {
                // The error is emitted only while the subscription is still live, e.g. not after
                // onDestroy has disposed it.
                if (!emitter.isDisposed) {
                    emitter.onError(RxException(-1, "takeScreenShotToMemory fail"))
                }
            }
        }).throttleFirst(FAST_CLICK_TIME, TimeUnit.MILLISECONDS)
            .subscribeOn(IoScheduler2.get())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ screenShotImagePath ->
                LoadingDialogManager.getInstance().dismiss()
                var shareInfo: ShareInfo? =
                    ShareInstance.getInstance().getShareInfo(activity, url)
                val shareJsCallBack: String? =
                    ShareInstance.getInstance().getShareJsCallBack(activity)
                // Share info that the page provides takes priority; the fallback uses the activity
                // title, the URL as both description and link, and the screenshot path as the
                // image.
                if (shareInfo == null) {
                    shareInfo = ShareInfo()
                    shareInfo.title = activity.title.toString()
                    shareInfo.description = url
                    shareInfo.link = url
                    shareInfo.imageUrl = screenShotImagePath as String?
                }
                // With no share callback registered, the screenshot is taken but nothing is
                // shared.
                if (ShareInstance.getInstance().getShareCallback(activity) != null) {
                    ShareInstance.getInstance().getShareCallback(activity)
                        .onShare(activity, shareInfo, shareJsCallBack)
                }
            }, { throwable ->
                LoadingDialogManager.getInstance().dismiss()
            }, {})
        // Tracked here so that onDestroy can cancel it.
        mCompositeDisposable.add(disposable)
    }

    override fun showOrHideHeaderBar(show: Boolean) {
        if (show) {
            mHeaderView.visibility = View.VISIBLE
        } else {
            mHeaderView.visibility = View.GONE
        }
    }

    /**
     * isShow true makes the header transparent, hides the title and moves the content's top margin
     * to 0 so the page sits under the header; false shows a white header with the title and pushes
     * the content down below it.
     */
    override fun setHeaderBarImmersive(isShow: Boolean) {
        if (mStatusBar == -1) {
            mStatusBar = ImmersiveUtil.getStatusBarHeight(this)
        }
        if (mHeaderHeight == -1) {
            mHeaderHeight = mHeaderView.height
        }

        // A visible header uses its measured height minus one, otherwise the status bar height
        // minus one; e.g. a 168px header animates the margin between 0 and 167.
        val height =
            if (mHeaderView.visibility == View.VISIBLE) mHeaderHeight - 1 else mStatusBar - 1
        if (isShow) {
            mTvTitle.visibility = View.GONE
            mHeaderView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            mTvTitle.visibility = View.VISIBLE
            mHeaderView.setBackgroundColor(resources.getColor(R.color.white))
        }
        // The tag holds the current state, so a repeated call only reapplies the colours and skips
        // the animation; without immersive support the tag starts unset, so the first call always
        // animates.
        if (mFrameLayout.getTag(R.id.cc_browser_show_immersive) == isShow) {
            return
        }

        val animator =
            if (isShow) ValueAnimator.ofInt(height, 0) else ValueAnimator.ofInt(0, height)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams = mFrameLayout.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = value
                mFrameLayout.layoutParams = layoutParams
            }
        }
        animator.duration = 200L
        // The tag is updated before the animation starts, so calls made while it runs see the new
        // state and are skipped.
        mFrameLayout.setTag(R.id.cc_browser_show_immersive, isShow)
        animator.setTarget(mFrameLayout)
        animator.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always passed to the fragment and consumed here, so the default back handling
        // never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            mFragment?.back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActionBarTitleChanged(title: String?) {
        // Posted to the UI thread so the TextView is only updated there, whichever thread delivers
        // the callback.
        runOnUiThread {
            mTvTitle.text = title
        }
    }

    override fun onActionBarActionChanged(data: NavigatorActionData?) {
        // do nothing
    }
}
