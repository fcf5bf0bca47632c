/*
 * Runs a multi-sentence spoken dialogue practice. It reads a question bean from intent extras and
 * builds one SpokenSceneView per item. It hands those views to a SceneDialogueView, which advances
 * one sentence at a time. Voice button status callbacks start and stop recording through
 * SpokenTrainingHelper, and each score result becomes a report in mReports. The first time the
 * scroll reaches the end, the avatars swap with an animation and the scene is rebuilt with
 * mHasChangedRole set. The second time, the collected reports are submitted, and success hands the
 * finished bean back through the helper and closes the page.
 */
package com.quavivik.hjclass.spoken.train

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import com.quavivik.bi.utils.BIUtils
import com.quavivik.hjclass.MainApplication
import com.quavivik.hjclass.R
import com.quavivik.hjclass.framework.BaseActivity
import com.quavivik.hjclass.network.model.SpokenQuestionBean
import com.quavivik.hjclass.network.model.SpokenQuestionReportBean
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean
import com.quavivik.hjclass.network.model.SpokenReportSubmitResultBean
import com.quavivik.hjclass.spoken.train.ui.SceneDialogueView
import com.quavivik.hjclass.spoken.train.ui.SpokenSceneView
import com.quavivik.hjclass.spoken.train.ui.SpokenTestVoiceButton
import com.quavivik.hjclass.utils.HJToast
import com.quavivik.hjclass.widgets.CommonDialog
import com.quavivik.interfaces.aioral.model.RecognizeSentence
import com.quavivik.network.model.BaseDataBean
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import common.AIOralListener
import common.DialogManager
import common.ImageDisplayUtils
import common.LogUtils
import common.OralAudioPlayer
import common.OralError
import io.reactivex.android.schedulers.AndroidSchedulers as RxAndroidSchedulers
import io.reactivex.observers.DisposableObserver as RxDisposableObserver
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers as RxSchedulers
import common.SpokenReportHelper
import common.SpokenTrainingApi
import common.SpokenTrainingHelper

/**
 * Acts as the listener for four sources: the voice button, the oral scoring engine, the dialogue
 * scroller and each scene view's audio. All of them act on whichever sentence mSceneView reports
 * as current.
 */
class MultiTrainingDetailActivity : BaseActivity(), SpokenTestVoiceButton.OnVoiceBtnClickListener, AIOralListener, SceneDialogueView.SceneScrollListener, SpokenSceneView.SceneAudioListener {


    private lateinit var mTestId: String
    private lateinit var mLessonId: String
    private lateinit var mClassId: String
    private var mRecordBtn: SpokenTestVoiceButton? = null
    private var mRecordNotice: TextView? = null
    private var mSceneView: SceneDialogueView? = null
    private var mBean: SpokenQuestionResultBean? = null
    /**
     * List position from the launching page, passed back untouched through notifyQuestionFinished
     * once the upload succeeds.
     */
    private var mPosition: Int = 0
    /**
     * Holds one report per scored sentence and keeps growing across both role passes.
     * postReportData submits the whole list, and handleResult stores it on the bean.
     */
    private var mReports: ArrayList<SpokenQuestionReportBean> = ArrayList()
    private var mLoadingView: View? = null
    /**
     * Rebuilt on every renderData call. It is indexed by mSceneView.getCurrentIndex(), so its
     * order must match the order of mBean.items.
     */
    private var sentenceViews: ArrayList<View>? = null
    private var mCloseBtn: View? = null
    private var mExchangeRoleLayout: View? = null
    private var mRobotAvatar: CircleImageView? = null
    private var mUserAvatar: CircleImageView? = null
    /**
     * False during the first pass and true after the role swap. completeScene uses it to pick
     * between swapping and uploading, and each SpokenSceneView.bind receives it.
     */
    private var mHasChangedRole: Boolean = false
    var dialogManager: DialogManager = DialogManager()
    /**
     * Set in onStop so that the next onResume resumes the current sentence's audio, which onStop
     * had stopped through OralAudioPlayer.
     */
    var isPause = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_training_detail)
        findViews()
        // readParams must run before initViews and renderData, which both read mBean through !!; if
        // the extras could not be read, mBean stays null.
        readParams()
        initViews()
        renderData(mBean!!)
    }

    /**
     * The oral listener is registered here and unregistered in onStop. Scoring callbacks therefore
     * reach this activity only between those two calls.
     */
    override fun onResume() {
        super.onResume()
        SpokenTrainingHelper.getInstance().registerOralListener(this)
        checkResumePlayAudio()
    }

    /**
     * 检测是否已暂停播放，需要继续播放
     */
    private fun checkResumePlayAudio() {
        // On the first onResume after onCreate, isPause is still false, so nothing is resumed.
        if (isPause) {
            getCurrentSceneView().resumePlay()
            isPause = false
        }
    }

    override fun onStop() {
        super.onStop()
        //离开页面，停止口语听力
        OralAudioPlayer.getInstance().stop()
        SpokenTrainingHelper.getInstance().unregisterOralListener(this)
        //暂停播放
        isPause = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so a destroyed instance does not keep a pending resume flag.
        isPause = false
    }

    private fun findViews() {
        mCloseBtn = findViewById(R.id.close_btn)
        mSceneView = findViewById(R.id.scene_view)
        mRecordNotice = findViewById(R.id.record_notice)
        mRecordBtn = findViewById(R.id.record_btn)
        mExchangeRoleLayout = findViewById(R.id.exchange_role_layout)
        mRobotAvatar = findViewById(R.id.robot_avatar)
        mUserAvatar = findViewById(R.id.user_avatar)
        mLoadingView = findViewById(R.id.loading_view)
    }

    /**
     * Needs mBean to be filled by readParams. Both avatars fall back to the common_blankuser
     * drawable. The notice code 1000 set here is the same one stopRecord restores, while
     * startRecord switches it to 1001.
     */
    private fun initViews() {
        mCloseBtn!!.setOnClickListener {
            showConfirmExitDialog()
        }
        mRecordBtn!!.setOnVoiceBtnClick(this)
        mSceneView!!.setAnimationDuration(500)
        mSceneView!!.setOnSceneAnimChangeListener(this)
        var robotAvatar: String = mBean!!.robotAvatar
        ImageDisplayUtils.displayImage(robotAvatar, mRobotAvatar, ImageDisplayUtils.buildDisplayOptions(R.drawable.common_blankuser))
        var userAvatar: String = mBean!!.userAvatar
        ImageDisplayUtils.displayImage(userAvatar, mUserAvatar, ImageDisplayUtils.buildDisplayOptions(R.drawable.common_blankuser))
        mRecordNotice!!.text = SpokenTrainingHelper.getRecordNotice(this, (1000))
    }

    /**
     * Status 1 starts a recording and 3 stops it. Any other status from the voice button is
     * ignored.
     */
    override fun currentStatus(status: Int) {
        when (status) {
            1 -> startRecord()
            3 -> stopRecord()
        }
    }


    /**
     * The current index picks both the question text and the content id for the recording. For
     * example, at index 2 it uses items[2]. The sentence audio is stopped first so playback does
     * not overlap the recording. The reset callback lets the helper put the voice button back into
     * its idle state.
     */
    private fun startRecord() {
        val index = mSceneView!!.getCurrentIndex()
        getCurrentSceneView().stopAudio()
        getCurrentSceneView().showRecording()
        mRecordNotice!!.text = SpokenTrainingHelper.getRecordNotice(this, 1001)
        SpokenTrainingHelper.getInstance().startRecord(MultiTrainingDetailActivity@ this, SpokenTrainingHelper.getRecordFilePath(MultiTrainingDetailActivity@ this), mBean!!.items[index].questionText, mBean!!.items.get(index).contentId, object : SpokenTrainingHelper.RecordResetCallback {
            override fun onReset() {
                mRecordBtn!!.reset()
            }
        })

        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_conversation_record")
    }

    /**
     * The button stays disabled after stopping. It is only enabled again once scoring moves on and
     * the next sentence's audio stops, or once a scroll lands on an already finished view.
     */
    private fun stopRecord() {
        disableRecordBtn()
        mRecordNotice!!.text = SpokenTrainingHelper.getRecordNotice(this, 1000)
        SpokenTrainingHelper.getInstance().stopRecord()
    }

    /**
     * Each call discards the previous views and creates fresh ones, one per item; for example, 4
     * items produce views 0 to 3. It is called from onCreate, after the role swap, and from redo.
     */
    private fun renderData(bean: SpokenQuestionResultBean) {
        sentenceViews = ArrayList<View>()
        val count = bean.items.size
        for (i in 0 until count) {
            val view = SpokenSceneView(this)
            view.setCallback(this)
            view.bind(bean, i, mHasChangedRole)
            sentenceViews!!.add(view)
        }
        mSceneView!!.setViews(sentenceViews!!)
        enableRecordBtn()
    }

    /**
     * The button is disabled on the UI thread while a sentence's audio plays, so the user cannot
     * record over it.
     */
    override fun onAudioStart(i: Int) {
        runOnUiThread {
            mRecordBtn!!.disable()
        }
        BIUtils.onEvent(MainApplication.getContext(), "class_myClass_talkPractice_conversation_recordPlay")
    }

    /**
     * When a sentence's audio ends, the scroller moves on. nextSentence disables the button, and
     * the enableRecordBtn call after it turns it back on.
     */
    override fun onAudioStop(i: Int) {
        nextSentence()
        enableRecordBtn()
    }

    /**
     * In the download failure dialog, the first action replays the current sentence and the second
     * skips to the next one.
     */
    override fun onDownloadFailed(i: Int) {
        runOnUiThread {
            dialogManager.showDownloadFailedDialog(MultiTrainingDetailActivity@ this, View.OnClickListener {
                dialogManager.dismissDownloadFailedDialog()
                getCurrentSceneView().replay()
            }, View.OnClickListener {
                dialogManager.dismissDownloadFailedDialog()
                nextSentence()
            })
        }
    }

    /**
     * A playback failure only offers skipping ahead. There is no replay option here, unlike
     * onDownloadFailed.
     */
    override fun onPlayFailed(i: Int) {
        runOnUiThread {
            dialogManager.showPlayFailedDialog(MultiTrainingDetailActivity@ this, View.OnClickListener {
                dialogManager.dismissPlayFailedDialog()
                nextSentence()
            })
        }
    }


    private fun enableRecordBtn() {
        runOnUiThread {
            mRecordBtn!!.enable()
        }

    }

    private fun disableRecordBtn() {
        runOnUiThread {
            mRecordBtn!!.disable()
        }
    }

    /**
     * Recording is locked before completeScene, so nothing can be recorded after the last sentence
     * while the swap or upload runs.
     */
    override fun onViewsScroll2End() {
        disableRecordBtn()
        completeScene()
    }

    /**
     * The button is re-enabled only if the view the scroll landed on reports itself finished;
     * otherwise its audio callbacks decide.
     */
    override fun onScrollFinish() {
        if (getCurrentSceneView().isFinished()) {
            enableRecordBtn()
        }
    }

    /**
     * The first time the end is reached, the roles swap and the dialogue runs again. The second
     * time, the accumulated reports are uploaded instead.
     */
    private fun completeScene() {
        if (!mHasChangedRole) {
            mHasChangedRole = true
            showExchangeLayout()
        } else {
            //上传评分
            postReportData(mReports)
        }
    }

    /**
     * Alpha is reset to 1 because the fade in playExchangeAnim leaves the layout at 0. The swap
     * animation starts after a one-second delay on the main thread, and any error from that delay
     * is ignored.
     */
    private fun showExchangeLayout() {
        mExchangeRoleLayout!!.alpha = 1.0f
        mExchangeRoleLayout!!.visibility = View.VISIBLE
        compositeDisposable.add(Observable.just("")
                .subscribeOn(RxSchedulers.io())
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribeWith(object : RxDisposableObserver<String>() {
                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        playExchangeAnim()
                    }
                }))
    }

    /**
     * The robot avatar slides three of its own widths to the right and the user avatar three
     * widths to the left, each over 500 ms. setFillAfter keeps them in their end positions until
     * clearAnimation. One second later the layout fades out over 500 ms. renderData runs right
     * away rather than waiting for the fade to end.
     */
    private fun playExchangeAnim() {
        val translateAnimation1 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation1.setDuration(500)
        translateAnimation1.setInterpolator(AccelerateDecelerateInterpolator())
        translateAnimation1.setFillAfter(true)
        val translateAnimation2 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -3f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation2.setDuration(500)
        translateAnimation2.setInterpolator(AccelerateDecelerateInterpolator())
        translateAnimation2.setFillAfter(true)
        mRobotAvatar!!.startAnimation(translateAnimation1)
        mUserAvatar!!.startAnimation(translateAnimation2)
        compositeDisposable.add(Observable.just("")
                .subscribeOn(RxSchedulers.io())
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribeWith(object : RxDisposableObserver<String>() {
                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        var dur: Long = 500
                        mExchangeRoleLayout!!.animate().alpha(0f).setDuration(dur).setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                mRobotAvatar!!.clearAnimation()
                                mUserAvatar!!.clearAnimation()
                                mExchangeRoleLayout!!.visibility = View.INVISIBLE
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }

                        }).start()
                        renderData(mBean!!)
                    }
                }))
    }

    /**
     * The button is reset and disabled before the next sentence plays, so the user cannot start
     * recording during its audio.
     */
    private fun nextSentence() {
        mRecordBtn!!.reset()
        mRecordBtn!!.disable()
        mSceneView!!.playNext()
    }

    /**
     * Any exception is swallowed. A missing string extra makes its non-null assignment throw,
     * which leaves the fields after it unset. mBean is read first, so it is the one most likely to
     * be set.
     */
    private fun readParams() {
        try {
            mBean = intent.getSerializableExtra(PARAM_DATA) as SpokenQuestionResultBean
            mPosition = intent.getIntExtra(PARAM_POSITION, 0)
            mTestId = intent.getStringExtra(PARAM_TEST_ID)
            mLessonId = intent.getStringExtra(PARAM_LESSON_ID)
            mClassId = intent.getStringExtra(PARAM_CLASS_ID)
        } catch (e: Exception) {
        }
    }

    /**
     * Shared by onCancel and onError. It hides the loading view, shows a failure toast and puts
     * both the button and the current sentence back into a state where the user can record again.
     */
    private fun resetToRecordStatus() {
        hideLoadingProgress()
        HJToast.show(R.string.spoken_training_record_failed)
        mRecordBtn!!.reset()
        getCurrentSceneView().resetStatus()
    }

    /**
     * The cast holds because renderData only ever adds SpokenSceneView instances.
     */
    private fun getCurrentSceneView(): SpokenSceneView {
        val index = mSceneView!!.getCurrentIndex()
        return sentenceViews!!.get(index) as SpokenSceneView
    }

    override fun onCancel(audioID: String?) {
        LogUtils.d("test", "onCancel")
        resetToRecordStatus()
    }

    override fun onError(audioID: String?, error: OralError) {
        LogUtils.d("test", "onError")
        resetToRecordStatus()
    }

    /**
     * The report is tied to the question at the current index. A null report is dropped, but the
     * dialogue still advances. An exception here is swallowed before nextSentence runs, so the
     * dialogue does not advance.
     */
    override fun onScoreResult(audioID: String?, bean: RecognizeSentence) {
        hideLoadingProgress()
        try {
            var itemId: String = mBean!!.itemId
            var questionItems: List<SpokenQuestionBean> = mBean!!.items
            var questionId: String = questionItems.get(mSceneView!!.getCurrentIndex()).questionId
            var report = SpokenReportHelper.createReport(bean, itemId, questionId)
            if (report != null) {
                mReports.add(report)
            }
            nextSentence()
        } catch (e: Exception) {
        }
    }

    override fun onScoreStart(audioID: String?) {
        LogUtils.d("test", "onScoreStart")
        showLoadingProgress()
    }

    override fun onVolume(audioID: String?, volume: Int) {
    }

    /**
     * The whole accumulated list is sent with the ids from the intent. A network error shows a
     * toast and offers a retry through showRetryDialog.
     */
    private fun postReportData(reports: ArrayList<SpokenQuestionReportBean>) {
        showLoadingProgress()
        compositeDisposable.add(SpokenTrainingApi.submitReports(reports, mTestId, mLessonId, mClassId)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxAndroidSchedulers.mainThread())
                .subscribeWith(object : RxDisposableObserver<BaseDataBean<*>>() {
                    override fun onNext(t: BaseDataBean<*>) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable) {
                        hideLoadingProgress()
                        HJToast.showText(getString(R.string.spoken_training_upload_failed))
                        showRetryDialog()
                    }

                    override fun onComplete() {
                        hideLoadingProgress()
                    }
                }))
    }

    /**
     * Only a successful response whose data is a SpokenReportSubmitResultBean with result true
     * marks the bean finished and closes the page. A successful response with any other data type
     * does nothing here. A false result or an unsuccessful response leads to the retry dialog.
     */
    private fun handleResult(result: BaseDataBean<*>) {
        if (result != null && result.isSuccess) {
            if (result.data is SpokenReportSubmitResultBean) {
                val resultBean = result.data as SpokenReportSubmitResultBean
                if (resultBean.result) {
                    mBean!!.report = mReports
                    mBean!!.isFinished = true
                    //上传成功后，把数据传递给之前页面更新
                    SpokenTrainingHelper.getInstance().notifyQuestionFinished(mBean!!, mPosition)
                    MultiTrainingDetailActivity@ this.finish()
                } else {
                    HJToast.showText(getString(R.string.spoken_training_upload_failed))
                    showRetryDialog()
                }
            }
        } else {
            HJToast.showText(getString(R.string.spoken_training_upload_failed))
            showRetryDialog()
        }
    }

    /**
     * 展示加载中
     */
    private fun showLoadingProgress() {
        mLoadingView!!.visibility = View.VISIBLE
    }

    /**
     * 隐藏加载中
     */
    private fun hideLoadingProgress() {
        mLoadingView!!.visibility = View.GONE
    }

    /**
     * 提交失败时，展示重试弹窗，确认重传，取消退出
     */
    private fun showRetryDialog() {
        // The cancel and retry listeners are attached only when the helper returns a CommonDialog.
        // Cancel closes the page, and confirm resubmits the same mReports.
        var dialog: Dialog = SpokenTrainingHelper.createRetryDialog(this, null, null)
        if (dialog is CommonDialog) {
            dialog.setCancelClickListener(View.OnClickListener {
                dialog.dismiss()
                MultiTrainingDetailActivity@ this.finish()
            })
            dialog.setConfirmClickListener(View.OnClickListener {
                dialog.dismiss()
                //重新上传评分结果
                postReportData(mReports)
            })
        }
        dialog.show()
    }

    /**
     * Returns to the first role pass and rebuilds every sentence view from mBean.
     */
    private fun redo() {
        mHasChangedRole = false
        mRecordBtn!!.reset()
        renderData(mBean!!)
    }

    /**
     * Back goes through the same confirmation as the close button instead of finishing directly.
     */
    override fun onBackPressed() {
        showConfirmExitDialog()
    }

    /**
     * Confirming opens OralListActivity with the same test, lesson and class ids. Nothing in this
     * method finishes the current activity.
     */
    private fun showConfirmExitDialog() {
        var dialog: Dialog = SpokenTrainingHelper.createExitDialog(this, View.OnClickListener {
            OralListActivity.start(MultiTrainingDetailActivity@ this, mTestId, mLessonId, mClassId)
        })
        dialog.show()
    }

    /**
     * The extra keys are shared by start, which writes them, and readParams, which reads them
     * back.
     */
    companion object {
        val TAG = "MultiTrainingDetailActivity"
        val PARAM_DATA = "param_data"
        val PARAM_POSITION = "param_position"
        val PARAM_TEST_ID = "param_test_id"
        val PARAM_LESSON_ID = "param_lesson_id"
        val PARAM_CLASS_ID = "param_class_id"

        /**
         * The position given here comes back to the caller through notifyQuestionFinished after a
         * successful upload.
         */
        fun start(context: Context, data: SpokenQuestionResultBean, position: Int, testId: String, lessonId: String, classId: String) {
            var intent: Intent = Intent(context, MultiTrainingDetailActivity::class.java)
            // The cast picks the Serializable overload of putExtra, so readParams can read it back
            // with getSerializableExtra. It throws if the bean is not Serializable.
            intent.putExtra(PARAM_DATA, data as Serializable)
            intent.putExtra(PARAM_POSITION, position)
            intent.putExtra(PARAM_TEST_ID, testId)
            intent.putExtra(PARAM_LESSON_ID, lessonId)
            intent.putExtra(PARAM_CLASS_ID, classId)
            context.startActivity(intent)
        }
    }
}
