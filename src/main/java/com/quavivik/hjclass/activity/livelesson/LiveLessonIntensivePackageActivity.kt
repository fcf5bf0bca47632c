/*
 * Shows a reservation package's items as a list that slides up over a fading background once the
 * data arrives, and slides away before the page closes. onCreate reads the intent extras, builds
 * an empty adapter, registers for download callbacks and sends the first request. handleResult
 * stores the model, merges locally stored download state into its items, rebuilds the adapter list
 * with a placeholder at each end, and posts ANIMATION_ENTER. Back presses and taps on the
 * background both go through startLeaveAnimation, which calls finish when the list's slide-out
 * ends.
 */
package com.quavivik.hjclass.activity.livelesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation

import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseActivity
import com.quavivik.hjclass.network.model.ReservationClassPackageBean
import com.quavivik.hjclass.network.model.ReservationClassPackageItemBean
import com.quavivik.network.model.BaseDataBean
import com.quavivik.ocs.download.OCSDownloadInfo

import common.ActivityTransition
import o.CheckInApi
import o.ClassDownloadHelper
import o.ClassHomepageUtils
import o.DownloadStatusUtils
import o.FreeClassLauncher
import common.LessonRouter as LessonNavigator
import o.LiveLessonIntensivePackageAdapter
import common.UserHelper as LoginUtils
import o.ObserverAdapter
import o.RxSchedulers

//直播课日历 强化包activity
class LiveLessonIntensivePackageActivity : BaseActivity() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var adapter: LiveLessonIntensivePackageAdapter

    //强化包数据模型
    private var packageModel :ReservationClassPackageBean? = null

    private var classId: String? = null
    private var reservationId: String? = null
    private var scheduleId: Int = 0
    /**
     * Set while the leave animation runs, so repeated back presses or background taps start it
     * only once; it is cleared just before finish.
     */
    private var isAnimationLeaveRun = false
    /**
     * Lets the first onResume after onCreate skip the refresh, because onCreate has already sent
     * the request.
     */
    private var fromCreate = true

    private lateinit var bgView: View

    companion object {

        const val PARAM_CLASS_ID = "class_id"
        const val PARAM_RESERVATION_ID = "reservation_id"
        const val PARAM_SCHEDULE_ID = "schedule_id"

        /**
         * Message codes dispatched by handleBaseMessage; handleResult sends ANIMATION_ENTER with a
         * 200 ms delay.
         */
        const val ANIMATION_ENTER = 201
        const val ANIMATION_LEAVE = 202

        fun start(context: Context, classId: String?, reservationId: String?, scheduleId: Int?) {
            // Returns without launching when either id is null or empty; a missing schedule id is
            // read back as 0 in init.
            if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(reservationId)) {
                return
            }
            val intent = Intent(context, LiveLessonIntensivePackageActivity::class.java)
            intent.putExtra(PARAM_CLASS_ID, classId)
            intent.putExtra(PARAM_RESERVATION_ID, reservationId)
            intent.putExtra(PARAM_SCHEDULE_ID, scheduleId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTransition_animation_type(0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_lesson_intensive_package)
        init()
        // The base handler is created before loadPackageData, because handleResult posts the
        // delayed enter message through it.
        createBaseHandler()
        openDownloadListener()
        loadPackageData()
    }

    override fun onResume() {
        super.onResume()
        // 首次创建时已在onCreate中请求，只在返回页面时刷新
        if (fromCreate) {
            fromCreate = false
            return
        }
        // Only a return to this page reaches here, and refreshPackageData ignores it until a first
        // load has succeeded.
        refreshPackageData()
    }

    override fun handleBaseMessage(msg: Message?) {
        when (msg?.what) {
            ANIMATION_ENTER -> {
                startEnterAnimation()
            }
            ANIMATION_LEAVE -> {
                startLeaveAnimation()
            }
        }
    }

    override fun onBackPressed() {
        // Back does not finish at once: the page finishes when the slide-out animation ends.
        startLeaveAnimation()
    }

    override fun downloadResult(contentKey: String?, resultCode: Int, downloadInfo: OCSDownloadInfo?) {
        // Ignores callbacks for other classes by comparing classId with the download id as a
        // string.
        if (classId != downloadInfo!!.id.toString()) {
            return
        }
        // Progress is computed from the total and downloaded sizes and is matched to a row by
        // contentKey.
        adapter.updateProgress(contentKey, downloadInfo!!.status, ClassHomepageUtils.calculateProgress(downloadInfo.totalSize, downloadInfo.downloadedSize))
    }

    private fun init() {
        classId = intent.getStringExtra(PARAM_CLASS_ID)
        reservationId = intent.getStringExtra(PARAM_RESERVATION_ID)
        scheduleId = intent.getIntExtra(PARAM_SCHEDULE_ID, 0)
        bgView = findViewById(R.id.bg_view) as View
        bgView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                startLeaveAnimation()
            }
        })
        mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(applicationContext)
        // packageModel is still null here, so createListData returns an empty list; the real rows
        // arrive through setData in handleResult.
        adapter = LiveLessonIntensivePackageAdapter(createListData(), object : LiveLessonIntensivePackageAdapter.ItemClickListener {

            override fun onItemClick(bean: ReservationClassPackageItemBean?) {
                if (bean == null) {
                    return
                }
                handlerItemClick(bean)
            }

            override fun onLessonClick(bean: ReservationClassPackageItemBean?) {
                LessonNavigator.openLessonPlayer(this@LiveLessonIntensivePackageActivity, classId, bean?.contentKey, true,true,null,"直播课日历-强化包")
            }
        })
        mRecyclerView.adapter = adapter
    }

    /**
     * For each item whose content type is downloadable, copies the stored status and progress for
     * this user and class onto the item; items with no stored record keep their values. It reads
     * packageModel with !!, so it runs only after handleResult assigns the model.
     */
    private fun initDownLoadStatus() {
        val userId = LoginUtils.getUserId()
        packageModel!!.items.forEach{
            if(ClassHomepageUtils.isDownloadableType(it.contentType.toString())){
                val download = ClassDownloadHelper.getDownloadModel(userId,classId,it.contentKey)
                if(download != null){
                    it.downloadStatus = DownloadStatusUtils.convertStatus(download.downloadStatus)
                    it.downloadProgress = download.progress
                }
            }
        }
    }

    //构建数据
    private fun createListData(): ArrayList<ReservationClassPackageItemBean> {
        val data = ArrayList<ReservationClassPackageItemBean>()
        if(packageModel == null){
            return data
        }
        //首尾各加一个占位item
        val top = ReservationClassPackageItemBean()
        top.contentStatus = packageModel!!.packageStatus
        val bottom = ReservationClassPackageItemBean()
        data.add(top)
        data.addAll(packageModel!!.items)
        data.add(bottom)
        return data
    }


    //加载数据
    private fun loadPackageData() {
        // A failed login check closes the page without sending any request.
        if (!ClassHomepageUtils.checkLoginState(true)) {
            finishActivity()
            return
        }
        // The wait dialog also marks a first load: while it is showing, a failure closes the page
        // and a success plays the enter animation. Refreshes never show it, so a failed refresh
        // leaves the current list in place.
        showBaseWaitDialog("", true)
        requestPackageData()
    }

    //刷新数据
    private fun refreshPackageData() {
        if (packageModel == null) {
            return
        }
        // A refresh is also skipped whenever ClassHomepageUtils.canRefresh returns false.
        if (!ClassHomepageUtils.canRefresh()) {
            return
        }
        requestPackageData()
    }

    private fun requestPackageData() {
        compositeDisposable.add(CheckInApi.getReservationPackage(classId, scheduleId, reservationId, 3)
            .compose(RxSchedulers.ioMain())
            .subscribeWith(object : ObserverAdapter<Any>() {
                override fun onNext(response: Any) {
                    // The response is cast to BaseDataBean; handleResult then checks its success
                    // flag and payload type.
                    handleResult(response as BaseDataBean<*>)
                }

                override fun onComplete() {

                }

                // The error only closes the page during a first load.
                override fun onError(throwable: Throwable) {
                    if(isBaseWaitDialogShowing){
                        hideBaseWaitDialog()
                        finishActivity()
                    }
                }
            }))
    }

    private fun handleResult(result: BaseDataBean<*>){
        // Three failures share one path: a failed result, a payload of another type, and a package
        // with null or no items. Each one closes the page only while the first-load dialog is
        // showing.
        if(!result.isSuccess || result.data !is ReservationClassPackageBean){
            if(isBaseWaitDialogShowing){
                hideBaseWaitDialog()
                finishActivity()
            }
            return
        }

        val model = result.data as ReservationClassPackageBean
        if(model.items == null || model.items.size <= 0){
            if(isBaseWaitDialogShowing){
                hideBaseWaitDialog()
                finishActivity()
            }
            return
        }
        // The model is stored before initDownLoadStatus and createListData run, because both of
        // them read packageModel.
        packageModel = model
        initDownLoadStatus()
        adapter.setData(createListData())
        adapter.notifyDataSetChanged()

        if(isBaseWaitDialogShowing) {
            hideBaseWaitDialog()
            // Only a first load plays the enter animation, 200 ms after the dialog is hidden.
            sendBaseEmptyMessage(ANIMATION_ENTER,200)
        }
    }

    private fun finishActivity(){
        finish()
    }

    private fun startEnterAnimation(){
        // The background fades from 0 to 1 over 200 ms after a 100 ms offset. Each view becomes
        // visible when its own animation starts.
        var alphaAnimation = ActivityTransition.createAlphaAnimation(0F,1F, 200)
        alphaAnimation.setStartOffset(100)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
                bgView.visibility = View.VISIBLE
            }

        })
        bgView.startAnimation(alphaAnimation)
        // The list starts one full height below its place and slides up to 0 over 300 ms; its
        // height must already be laid out for this offset to hide it.
        val translateAnimation = ActivityTransition.createTranslateAnimation(0F,0F, mRecyclerView.height.toFloat() ,0F,300)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
                mRecyclerView.visibility = View.VISIBLE
            }

        })
        mRecyclerView.startAnimation(translateAnimation)
    }

    private fun startLeaveAnimation(){
        // Returns while a leave animation is already running, so finish is not queued twice.
        if(isAnimationLeaveRun)
        {
            return
        }
        isAnimationLeaveRun = true
        var alphaAnimation = ActivityTransition.createAlphaAnimation(1F,0F, 200)
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The background is hidden after its 200 ms fade so that it does not jump back to
                // full opacity.
                bgView.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        bgView.startAnimation(alphaAnimation)
        // The list slides down by its own height over 300 ms, which is longer than the fade, so
        // its end callback is the one that closes the page.
        val translateAnimation = ActivityTransition.createTranslateAnimation(0F,0F, 0F,mRecyclerView.height.toFloat(),300)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mRecyclerView.visibility = View.INVISIBLE
                isAnimationLeaveRun = false
                // The flag is cleared before finishing, which matches the state of a page that is
                // not animating.
                finishActivity()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        mRecyclerView.startAnimation(translateAnimation)
    }

    /**
     * 点击跳转到对应的页面
     */
    private fun handlerItemClick(bean : ReservationClassPackageItemBean){
        // Matches contentType against the parsed values 1, 20, 21 and 22. 1 opens the lesson view
        // for contentKey, 20 and 22 open appContentLink through two different helpers, and 21 and
        // any other value go to FreeClassLauncher.
        when (bean.contentType) {
            Integer.parseInt("1") -> {
                LessonNavigator.openLessonView(this, classId, bean.contentKey, null,"直播课日历-强化包")
            }
            Integer.parseInt("20") -> {
                ClassHomepageUtils.openLink(this, bean.appContentLink)
            }
            Integer.parseInt("21") -> {
                FreeClassLauncher.launch(this, bean.appContentLink)
            }
            Integer.parseInt("22") -> {
                ClassHomepageUtils.openActivityLink(this, bean.appContentLink)
            }
            else -> {
                FreeClassLauncher.launch(this, bean.appContentLink)
            }
        }
    }
}
