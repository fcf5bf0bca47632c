/*
 * A custom RelativeLayout that plays one remote audio clip, toggled by tapping the view or its
 * play icon, and downloads the clip into a local cache first when no cached file exists. Clicks,
 * the downloader and the player listener do not touch the widgets directly: each posts a Message
 * tagged with the current key to a main-looper WeakHandler, and one callback updates the icon,
 * progress bar and download spinner. The callback also drives the next step, calling downloadFile
 * on a download-start message and startPlay on a download-success message. audioUrl must be set
 * before a tap does anything.
 */
package com.quavivik.ralnotor.audiocomponent

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.badoo.mobile.util.WeakHandler
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioPlayerImpl

import common.AudioDownloader
import common.AudioUtils
import common.IAudioPlayer
import common.PlayerListener

class AudioPlayerComponent @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),
        View.OnClickListener {

    private val LOG_TAG = AudioPlayerComponent::class.java.simpleName

    /**
     * PREPREING and START have no visible effect in the callback: the first returns at once and
     * the second matches no branch.
     */
    private val MESSAGE_WHAT_PLAY_PREPREING = 0
    private val MESSAGE_WHAT_PLAY_PLAYING: Int = 1
    private val MESSAGE_WHAT_PLAY_START = 2
    private val MESSAGE_WHAT_PLAY_STOP = 3
    private val MESSAGE_WHAT_PLAY_ERROR = 4
    private val MESSAGE_WHAT_PLAY_COMPLETE = 5
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_START = 6
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS = 7
    private val MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL = 8

    private var playActionImageView: ImageView
    private var progressBar: ProgressBar
    private var durationTextView: TextView
    private var downloadProgressBar: ProgressBar
    private var mAudioHandle: WeakHandler? = null
    /**
     * Last position reported by onProgress; the PLAYING branch turns it into a percentage of the
     * player's duration.
     */
    private var mCurrentPlayingDuration: Long = 0
    /**
     * Stops a second download from starting while one is in flight; each of the three download
     * callbacks clears it.
     */
    private var isDownloading = false
    /**
     * Because the key includes the url's hash, assigning a new url makes the callback drop
     * messages still queued under the old key.
     */
    var audioUrl: String = ""
        set(value) {
            field = value
            // Messages carry this key so that only this view's own messages are handled
            mCurrentKey = "key:" + value.hashCode() + "_" + hashCode()
        }
    private var mCurrentKey = ""
    var audioDuration: Long = 0
        set(value) {
            field = value
            // A value of 12 shows as 12''.
            durationTextView.text = "$value''"
        }
    private var player: IAudioPlayer? = null
    private val mAudioCallBack = Handler.Callback {
        if (it.obj != mCurrentKey) {
            //说明不是这里的
            log("player mAudioCallBack got other message: ${it.obj}")
            return@Callback true
        }
        val what = it.what

        if (what == MESSAGE_WHAT_PLAY_PREPREING) {
            return@Callback true
        }
        if (what == MESSAGE_WHAT_PLAY_PLAYING) { playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            player?.let {
                val duration = it.getDuration()
                if (duration <= 0) {
                    return@Callback true
                }
                // Multiplying before dividing keeps small ratios from truncating to zero, e.g.
                // position 3000 of duration 12000 gives 3000*100/12000 = 25. The guard above
                // prevents division by zero.
                progressBar.progress = (mCurrentPlayingDuration * 100 / duration).toInt()
            }

        } else if (what == MESSAGE_WHAT_PLAY_STOP) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            // Stop, complete and error all restore the idle look set in init: play icon and a full
            // bar.
            progressBar.progress = 100
        } else if (what == MESSAGE_WHAT_PLAY_COMPLETE) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 100
        } else if (what == MESSAGE_WHAT_PLAY_ERROR) {
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 100
        } else if (what == MESSAGE_WHAT_PLAY_DOWNLOAD_START) {
            // The spinner replaces the icon until a success or failure message swaps them back.
            downloadProgressBar.visibility = View.VISIBLE
            playActionImageView.visibility = View.GONE
            playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            progressBar.progress = 0
            downloadFile()
        } else if (what == MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS) {
            downloadProgressBar.visibility = View.GONE
            playActionImageView.visibility = View.VISIBLE
            playActionImageView.setImageResource(R.drawable.cc_audio_stop)
            progressBar.progress = 0
            startPlay()
        } else if (what == MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL) {
            downloadProgressBar.visibility = View.GONE
            playActionImageView.visibility = View.VISIBLE
            playActionImageView.setImageResource(R.drawable.cc_audio_play)
            progressBar.progress = 0
        }
        true
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.cc_audio_player_view, this)
        playActionImageView = findViewById(R.id.audio_play_action)
        progressBar = findViewById(R.id.audio_progress)
        durationTextView = findViewById(R.id.audio_duration)
        downloadProgressBar = findViewById(R.id.audio_download_progressbar)
        // A full bar is the idle state.
        progressBar.progress = 100
        playActionImageView.setOnClickListener(this)
        // Taps on the icon go through onClick instead, so either target triggers exactly one
        // toggle.
        setOnClickListener {
            togglePlay()
        }
    }


    override fun onClick(v: View?) {
        if (v == null || v.id != R.id.audio_play_action) {
            return
        }
        togglePlay()
    }

    /**
     * Checks in order: an empty url is ignored, an uncached file starts a download, a player on
     * another path is stopped and this clip started, and a player on this path is stopped if
     * playing or started if not.
     */
    private fun togglePlay() {
        if (TextUtils.isEmpty(audioUrl)) {
            log("player onClick:  audioUrl isEmpty")
            return
        }
        sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_PREPREING, 0)
        val audioFilePath = AudioUtils.getVoiceCacheByKey(audioUrl, context)
        if (!AudioUtils.fileExists(audioFilePath)) {
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_START, 0)
            log("player onClick: not cache , so will start to download it: $audioUrl")
            return
        }
        player?.let {
            val otherPath = it.getPlayingPath(context)
            if (!TextUtils.equals(audioFilePath, otherPath)) {
                //不是同一个资源，也将其停止
                log("player onClick:  other playing ,so will stop other and play this")
                player?.stop()
                startPlay()
                return
            }
        }

        // With no player yet, the clip counts as not playing.
        val playing = player?.isPlaying(context) ?: false
        if (playing) {
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_STOP, 0)
            log("player onClick:  current is playing, so stop it")
            player?.stop()
            return
        } else {
            log("player onClick: will startPlay: $audioUrl")
            startPlay()
        }
    }

    private fun startPlay() {
        // Created on the first play and reused afterwards, so the checks in togglePlay see the
        // same instance.
        if (player == null) {
            player = AudioPlayerImpl(context)
        }
        val cacheFilePath = AudioUtils.getVoiceCacheByKey(audioUrl, context)
        // The listener only records the position and posts messages, so every view change happens
        // in the handler callback on the main looper.
        player?.play(context, cacheFilePath, object : PlayerListener {
            override fun onState(duration: Int) {
                // Despite its name, the parameter carries a state code compared with the
                // companion's start and stop values.
                if (duration == PlayerListener.Companion.stateStart()) {
                    log("player listener callback onState -- start url:  $audioUrl")
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_START, 0)
                } else if (duration == PlayerListener.Companion.stateStop()) {
                    log("player listener callback onState -- stop url: $audioUrl")
                    sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_STOP, 0)
                } else {
                    log("player listener callback onState -- unknown state: $duration  url:  $audioUrl")
                }
            }

            override fun onComplete() {
                log("player listener callback onComplete")
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_COMPLETE, 0)
            }

            override fun onError(what: Int, msg: String?) {
                log("player listener callback  onError: $what, $msg ")
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_ERROR, 0)
            }

            override fun onProgress(position: Long) {
                mCurrentPlayingDuration = position
                sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_PLAYING, 0)
            }
        })

    }

    /**
     * Every call here passes 0. The handler is created lazily, and each message carries the key
     * current at send time.
     */
    private fun sendDelayedHandleMessage(what: Int, delayMillis: Int) {
        if (mAudioHandle == null) {
            mAudioHandle = WeakHandler(Looper.getMainLooper(), mAudioCallBack)
        }
        val message = Message()
        message.what = what
        message.obj = mCurrentKey
        mAudioHandle?.sendMessageDelayed(message, delayMillis.toLong())
    }

    /**
     * The download target is the same cache path togglePlay checks, so a later tap finds the file
     * and plays it.
     */
    private fun downloadFile() {
        if (isDownloading) {
            return
        }
        isDownloading = true
        log("player downloadFile: $audioUrl ")
        AudioDownloader.Companion.download(audioUrl, AudioUtils.getVoiceCacheByKey(audioUrl, context), {
            isDownloading = false
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_SUCCESS, 0)
        }, {
            isDownloading = false

        }, {
            isDownloading = false
            sendDelayedHandleMessage(MESSAGE_WHAT_PLAY_DOWNLOAD_FAIL, 0)
        })
    }

    private fun log(message: String) {
        // The hash code tells instances apart when several players log at once.
        Log.d(LOG_TAG, "AudioPlayerComponent: ${hashCode()}  message: $message ")
    }

}
