/*
 * Shows a recording panel that asks for phone-state and record-audio permission, records through
 * an AudioRecordImpl into a new file, and shows the elapsed time against a maximum. Recorder
 * callbacks only set fields and post message codes to a handler on the main looper. The handler's
 * callback then refreshes the time text or ends, cancels or fails the recording. The flags
 * mRecording and waittingUpload decide what the complete button does: finish and upload, upload a
 * recording that was already stopped, or just reset. Upload goes to externalUploaderCallback when
 * set, otherwise to uploadUrl through AudioUploader, and the host must call destroy to release the
 * recorder.
 */
package com.quavivik.ralnotor.audiocomponent

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.badoo.mobile.util.WeakHandler
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioRecordImpl
import com.quavivik.ralnotor.common.callback.PermissionCallback
import com.quavivik.permissiondispatcher.PermissionItem
import com.quavivik.permissiondispatcher.PermissionListener

import common.AudioFiles
import common.AudioRecordCallback
import common.AudioUploader
import common.ToastMaker
import o.PermissionCheck

/**
 * The JvmOverloads constructor gives the Java overloads needed to create the view from code or
 * from XML.
 */
class AudioRecordComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val LOG_TAG = AudioRecordComponent::class.java.simpleName

    /**
     * 录音组件自身可见变化的回调
     * */
    var componentVisibilityChange: ((Boolean) -> Unit)? = null
    /**
     * 自定义上传文件方法的监听器
     * */
    var externalUploaderCallback: ((String, Long) -> Unit)? = null

    /**
     * Created lazily by the first sendDelayedHandleMessage and bound to the main looper, so every
     * message is handled on the main thread.
     */
    private var mAudioHandle: WeakHandler? = null
    /**
     * Message codes read by mAudioCallBack; only their distinctness matters.
     */
    private val MESSAGE_WHAT_RECORD_RUNNING = 0
    private val MESSAGE_WHAT_RECORD_ERROR = 5
    private val MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END = 1
    private val MESSAGE_WHAT_RECORD_STOP = 2
    private val MESSAGE_WHAT_RECORD_STOP_BY_OTHER = 3
    private val MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE = 4
    /**
     * Nothing in this class sets it to true, so at timer end the file is kept and waits for the
     * complete button.
     */
    private var autoUploadRecordFileWhenTimerEnd = false

    /**
     * True from the recorder's start callback until a stop, finish, error or timer end clears it;
     * onClick and the stop callback use it to tell a user finish from an outside stop.
     */
    private var mRecording = false
    /**
     * Set when a recording stopped but kept its file (timer end or system stop); the next complete
     * click uploads it instead of resetting.
     */
    private var waittingUpload = false

    private var mAudioComponent: AudioRecordImpl? = null

    /**
     * Stored in seconds while progress arrives in milliseconds, so every comparison multiplies by
     * 1000.
     */
    private var mMaxTimeNumber = 180L
    /**
     * Latest elapsed milliseconds from onProgress, clamped to the maximum and reset to 0 by
     * resetView.
     */
    private var mCurrentRecordDuration: Long = 0L

    /**
     * A recording of this many seconds or less is dropped on upload: with 1, 1000 ms is rejected
     * and 1001 ms is kept.
     */
    protected var mMinTimeNumber = 1L
    /**
     * When the seconds left before the maximum fall to this value or below, the current time turns
     * red.
     */
    private var mCountDownTimeNumber = 10L

    /**
     *暂时不能外部设置
     * */
    private var mTempFilePath: String = ""

    /**
     * Read only when externalUploaderCallback is null; if it is empty, the upload is skipped.
     */
    var uploadUrl: String = ""

    /**
     * 组件ui
     * */
    private var mAudioCancel: TextView
    private var mCurrentAudioTime: TextView
    private var mTotalAudioTime: TextView
    private var mAudioComplete: TextView
    /**
     * Shown while idle and hidden while recording, with mRecordTimeTipsView doing the opposite
     * through showRecordView and showDefaultView.
     */
    private var mRecordActionImageView: View
    private var mRecordTimeTipsView: View
    private var mOval: View

    init {
        LayoutInflater.from(context).inflate(R.layout.cc_audio_record_view, this)
        mAudioCancel = findViewById(R.id.audio_cancel) as TextView
        mCurrentAudioTime = findViewById(R.id.audio_current_time) as TextView
        mTotalAudioTime = findViewById(R.id.audio_total_time) as TextView
        mAudioComplete = findViewById(R.id.audio_complete) as TextView
        mRecordActionImageView = findViewById(R.id.audio_record_action)
        mRecordTimeTipsView = findViewById(R.id.record_time)
        mOval = findViewById(R.id.audio_oval_view)

        mAudioCancel.setOnClickListener(this)
        mAudioComplete.setOnClickListener(this)
        mRecordActionImageView.setOnClickListener(this)

        // A listener on the component itself makes its background clickable, so taps there are
        // consumed and only logged.
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                log("Got ClickListener ")
            }
        })
    }

    /**
     * Takes milliseconds and keeps whole seconds: 180000 gives 180 and 1500 gives 1; negative
     * values are ignored.
     */
    fun setMaxTimeNumber(number: Long) {
        if (number < 0L) {
            return
        }
        mMaxTimeNumber = number / 1000L
    }

    /**
     * Same millisecond-to-second truncation as setMaxTimeNumber; 10000 gives 10.
     */
    fun setCountDownTimeNumber(number: Long) {
        if (number < 0L) {
            return
        }
        mCountDownTimeNumber = number / 1000
    }

    /**
     * The complete button means three things: finish while recording, upload a kept recording when
     * waittingUpload is set, or reset otherwise.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == R.id.audio_cancel) {
            // The flag is cleared before recordCancel so that a stop callback caused by the cancel
            // goes the MESSAGE_WHAT_RECORD_STOP route.
            mRecording = false
            recordCancel()
        } else if (viewId == R.id.audio_complete) {
            if (mRecording) {
                mRecording = false
                recordFinish()
            } else {
                if (waittingUpload) {
                    waittingUpload = false
                    recordUpload()
                } else {
                    resetView()
                }
            }
        } else if (viewId == R.id.audio_record_action) {
            startRecord()
        }
    }

    /**
     * 开始录音
     * */
    private fun recordStart() {
        log("method-recordStart will start")
        showOrHideView(true)
        showRecordView()

        // A new recorder is built when none exists or the current one reports it is not
        // initialized; otherwise the same instance is reused.
        val firstInitialize = mAudioComponent == null
        val componentInnerNotInitialized = !(mAudioComponent?.isInitialized() ?: false)
        if (firstInitialize || componentInnerNotInitialized) {
            log(
                "method-recordStart will create new AudioRecordImpl," +
                        " because: firstInitialize: $firstInitialize," +
                        "  componentInnerNotInitialized: $componentInnerNotInitialized"
            )
            mAudioComponent = AudioRecordImpl(context)

        }
        // Reset before every start, so a reused recorder begins from a clean state.
        mAudioComponent?.reset()
        // The file name is the current epoch milliseconds in the record directory, so each start
        // writes to a new path.
        mTempFilePath = AudioFiles.getRecordDirectory(context) + "/" + System.currentTimeMillis()
        mAudioComponent?.start(context, mTempFilePath, object : AudioRecordCallback {
            // Belongs to this one recording, so the timer-end message is sent only once even if
            // progress ticks keep arriving.
            var finished: Boolean = false

            override fun onStateChanged(state: Int) {
                if (state == AudioRecordCallback.STATE.startValue()) {
                    log("method-recordStart: native callback - start")
                    mRecording = true
                } else if (state == AudioRecordCallback.STATE.stopValue()) {
                    log("method-recordStart: native callback - stop mRecording: $mRecording")
                    // A stop while mRecording is still true is treated as coming from outside; the
                    // engine manager's flag separates a system stop, where the file is kept, from
                    // any other stop, which cancels.
                    if (mRecording) {
                        if (AudioEngineManager.INSTANCE.getRecordStopByUserSystemCase()) {
                            log(
                                "method-recordStart: native callback - stop " +
                                        " -- maybe stop by system case ,such as screen lock"
                            )
                            // The shared flag is cleared right away so a later unrelated stop is
                            // not taken for a system stop.
                            AudioEngineManager.INSTANCE.setRecordStopByUserSystemCase(false)
                            sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE)
                        } else {
                            log(
                                "method-recordStart: native callback - stop " +
                                        " -- maybe stop by cancel or other player init, so need rest this record ui"
                            )
                            sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_STOP_BY_OTHER)
                        }
                    } else {
                        // Stop after this component already cleared the flag; the handler ignores
                        // this code.
                        sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_STOP)
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {
                // Cleared at once so that a stop callback after the error is not treated as an
                // outside stop.
                mRecording = false
                sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_ERROR)
            }

            override fun onProgress(totalTime: Long) {
                if (finished) {
                    return
                }
                // With a maximum of 180 and totalTime 180250, the duration is clamped to 180000 so
                // the text shows the full state and the upload uses exactly the maximum.
                mCurrentRecordDuration = totalTime
                sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_RUNNING)
                if (totalTime >= mMaxTimeNumber * 1000L) {
                    mRecording = false
                    mCurrentRecordDuration = mMaxTimeNumber * 1000L
                    if (!finished) {
                        sendDelayedHandleMessage(MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END)
                        finished = true
                    }
                }
            }

            override fun onVolume(volume: Int) {

            }
        })
    }

    /**
     * The only place that stops the recorder; finish, cancel and timer end all go through it.
     */
    private fun recordStop() {
        log("recordStop")
        mAudioComponent?.stop()
        mRecording = false
    }

    /**
     * Stops, deletes the file and resets the UI, so nothing is uploaded.
     */
    private fun recordCancel() {
        log("recordCancel")
        recordStop()
        deleteRecordFile()
        resetView()
    }

    private fun recordFinish() {
        log("recordFinish")
        recordStop()
        recordUpload()
    }

    private fun recordUpload() {
        log("recordUpload")
        // The check uses the last progress value; if no progress arrived the duration is 0 and the
        // file is deleted.
        if (mCurrentRecordDuration <= mMinTimeNumber * 1000L) {
            ToastMaker.showToast(
                context,
                context.resources.getString(R.string.cc_audio_record_duration_error_tips)
            )
            deleteRecordFile()
            resetView()
            return
        }
        // mTempFilePath is not cleared here, so the uploaded file stays on disk.
        uploadRecordFile(mTempFilePath, mCurrentRecordDuration)
        resetView()
    }

    /**
     * Runs on the main thread from the timer-end message; the recording is stopped before it is
     * uploaded or kept waiting.
     */
    private fun recordTimerEnd() {
        log("recordTimerEnd" +
                ", autoUploadRecordFileWhenTimerEnd: $autoUploadRecordFileWhenTimerEnd")
        recordStop()
        if (autoUploadRecordFileWhenTimerEnd) {
            recordUpload()
        } else {
            waittingUpload = true
        }
    }

    /**
     * Deletes the partial file and resets the view before telling the user that recording failed.
     */
    private fun recordError() {
        log("recordError")
        recordCancel()
        ToastMaker.showToast(
            context,
            context.resources.getString(R.string.cc_audio_record_audio_fail)
        )
    }

    private fun deleteRecordFile() {
        log("deleteRecordFile: $mTempFilePath")
        if (TextUtils.isEmpty(mTempFilePath)) {
            return
        }
        AudioFiles.deleteFile(mTempFilePath)
        // Clearing the path turns repeated deletes and later uploads of this recording into
        // no-ops.
        mTempFilePath = ""
    }

    private fun uploadRecordFile(outputFilePath: String, duration: Long) {
        log("uploadRecordFile: $outputFilePath, duration: $duration")
        if (TextUtils.isEmpty(outputFilePath)) {
            log("uploadRecordFile cancel by outputFilePath isEmpty")
            return
        }

        // When a callback is set, uploadUrl is ignored and the callback takes over the file.
        if (externalUploaderCallback != null) {
            externalUploaderCallback?.invoke(outputFilePath, duration)
        } else {
            if (TextUtils.isEmpty(uploadUrl)) {
                log("uploadRecordFile cancel by uploadUrl not set")
                return
            }
            AudioUploader.upload(uploadUrl, outputFilePath,
                { it: String -> log("uploadRecordFile onSusses") },
                { it: Long -> log("uploadRecordFile onProgress: $it") },
                { it: String ->
                    log("uploadRecordFile onFail")
                    // Posted to this view's queue so the toast is shown on the UI thread.
                    post {
                        ToastMaker.showToast(
                            context,
                            context.resources.getString(R.string.cc_audio_record_audio_fail)
                        )
                    }
                }
            )
        }
    }

    /**
     * Called after every cancel or upload path; it hides the whole component and sends false to
     * componentVisibilityChange.
     */
    private fun resetView() {
        log("resetView")
        mCurrentRecordDuration = 0
        setTimeText(0)
        showOrHideView(false)
        showDefaultView()
    }

    /**
     * Every caller passes only a code, so the delay is 0 and the message just moves the work onto
     * the main looper in posting order.
     */
    private fun sendDelayedHandleMessage(what: Int, delayMillis: Int = 0, obj: Any? = null) {
        if (mAudioHandle == null) {
            mAudioHandle = WeakHandler(Looper.getMainLooper(), mAudioCallBack)
        }
        val msg: Message?
        msg = Message()
        msg.what = what
        msg.obj = obj
        mAudioHandle?.sendMessageDelayed(msg, delayMillis.toLong())
    }

    /**
     * Returning true marks each message as handled.
     */
    private val mAudioCallBack: Handler.Callback = Handler.Callback { msg ->
        if (msg.what == MESSAGE_WHAT_RECORD_RUNNING) {
            setTimeText(mCurrentRecordDuration)
        } else if (msg.what == MESSAGE_WHAT_RECORD_FINISH_BY_TIMER_END) {
            recordTimerEnd()
        } else if (msg.what == MESSAGE_WHAT_RECORD_STOP) {
        } else if (msg.what == MESSAGE_WHAT_RECORD_STOP_BY_USER_SYSTEM_CASE) {
            // A system stop keeps the file and waits for the complete button instead of
            // cancelling.
            mRecording = false
            waittingUpload = true
        } else if (msg.what == MESSAGE_WHAT_RECORD_STOP_BY_OTHER) {
            recordCancel()
        } else if (msg.what == MESSAGE_WHAT_RECORD_ERROR) {
            recordError()
        }
        true
    }

    /**
     * The dialog texts come from resources, and needGotoSetting lets a denied user reach the
     * settings screen.
     */
    private fun requestPermission(callback: PermissionCallback, vararg permission: String) {
        val permissionItem = PermissionItem(*permission)
        permissionItem
            .settingText(context.resources.getString(R.string.cc_audio_permission_setting_text))
            .needGotoSetting(true)
            .deniedMessage(context.resources.getString(R.string.cc_audio_permission_record_deny_message))
            .deniedButton(context.resources.getString(R.string.cc_audio_permission_cancel))

        PermissionCheck.with(context).check(permissionItem, object : PermissionListener {
            override fun permissionGranted() {
                callback.permissionGranted()
            }

            override fun permissionDenied() {
                callback.permissionDenied()
            }

        })
    }

    private fun setTimeText(currentNumber: Long) {
        // The complete button is enabled once a full second has passed, even before the negative
        // check: 999 ms disables it and 1000 ms enables it.
        mAudioComplete.isEnabled = currentNumber / 1000 >= 1
        if (currentNumber < 0) {
            return
        }
        val currentTime = currentNumber / 1000
        val currentTimeNumber: String
        // Seconds below 10 get a leading zero, so 7400 ms shows as 07.
        currentTimeNumber = if (currentTime < 10) "0$currentTime" else currentTime.toString() + ""
        val targetTimeNumber = "$mMaxTimeNumber"
        // Only an exact match shows the full text; since onProgress clamps to the maximum, 180000
        // ms with a maximum of 180 reaches this branch.
        if (currentTime == mMaxTimeNumber) {
            mOval.visibility = View.GONE
            mTotalAudioTime.text = ""
            mCurrentAudioTime.text =
                resources.getString(R.string.cc_audio_time_full_text, targetTimeNumber)
            mCurrentAudioTime.setTextColor(resources.getColor(R.color.cc_audio_red_text_color))
        } else {
            mOval.visibility = View.VISIBLE
            // With a maximum of 180 and a countdown of 10, the text turns red from 170 seconds on.
            if (mMaxTimeNumber - currentTime <= mCountDownTimeNumber) {
                mCurrentAudioTime.setTextColor(resources.getColor(R.color.cc_audio_red_text_color))
            } else {
                mCurrentAudioTime.setTextColor(resources.getColor(R.color.cc_audio_text_color))
            }
            mCurrentAudioTime.text =
                resources.getString(R.string.cc_audio_current_time_text, currentTimeNumber)
            mTotalAudioTime.text =
                resources.getString(R.string.cc_audio_total_time_text, targetTimeNumber)
        }
    }

    private fun showOrHideView(show: Boolean) {
        if (show) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        // The listener is told on every call, even when the visibility does not change.
        componentVisibilityChange?.invoke(show)
    }

    private fun showRecordView() {
        mRecordActionImageView.visibility = View.GONE
        mRecordTimeTipsView.visibility = View.VISIBLE
    }

    private fun showDefaultView() {
        mRecordActionImageView.visibility = View.VISIBLE
        mRecordTimeTipsView.visibility = View.GONE
        mAudioComplete.isEnabled = false
    }

    /*=======================================public method start ，外部开发者使用时需要调用的方法=======================================*/
    /**
     * 开始录音
     * */
    fun startRecord() {
        log("user action : startRecord")
        // With no channel-permission object in the engine manager, recording is allowed; when it
        // refuses, the call returns without telling the user.
        val allowedRecord = AudioEngineManager.INSTANCE.getAudioChannelPermission()?.isAllowedRecord(context) ?: true
        if (!allowedRecord) {
            log("user action : startRecord ,but allowedRecord false, maybe is living ？")
            return
        }
        // A grant starts recording and a denial does nothing; each tap on the action view asks
        // again.
        requestPermission(object : PermissionCallback {
            override fun permissionGranted() {
                recordStart()
            }

            override fun permissionDenied() {
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 用户手动停止录音，不会上传录音文件
     * */
    fun stopRecord() {
        log("user action : stopRecord")
        // Goes through recordCancel, so the file is deleted and not uploaded.
        recordCancel()
    }

    /**
     * 销毁组件，需要手动执行以销毁录音功能
     * */
    fun destroy() {
        log("user action : destroy")
        stopRecord()
        // The field keeps the released instance; the next recordStart builds a new recorder only
        // if isInitialized reports false.
        mAudioComponent?.release(context)
    }

    private fun log(message: String) {
        Log.d(LOG_TAG, message)
    }
}
