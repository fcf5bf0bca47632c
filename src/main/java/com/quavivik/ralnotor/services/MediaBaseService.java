/*
 * Abstract Android service that owns a single MediaProcessor and turns its init, channel-entry and
 * destroy events into calls on subclass hooks. startMediaEngine creates or reuses the processor,
 * sets its group and configured mode, and installs a listener. A non-zero mode then joins and
 * connects, while zero reports the channel as entered at once. A successful init registers a
 * telephony listener that mutes all audio while a call is off-hook during an opened session.
 * stopMediaEngine, also run from onDestroy, removes that listener and releases and drops the
 * processor, after which the mute and data-mode helpers do nothing.
 */
package com.quavivik.ralnotor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.module.tgroup.media.MediaProcessor;
import com.quavivik.hjaction.client.HJActionSessionStatus;

import o.AppLogger;
import o.EventTracker;
import common.JoinChannelRequest;
import o.MediaConfigManager;
import common.MediaDefaults;
import common.MediaEventListener;
import o.SessionManager;
import common.TelephonyListener;
import common.TelephonyMonitor;
import o.ToastHelper;

/**
 * 媒体服务基类，继承该服务的子类需要视音频功能.
 *
 */
public abstract class MediaBaseService extends Service {
    private final String TAG = MediaBaseService.class.getName();

    private MediaProcessor mediaProcessor;
    /**
     * Holds -1 until startMediaEngine records the requested group; stopMediaEngine does not reset
     * it.
     */
    protected int mGroupId = -1;

    protected abstract void onMediaInited();

    protected abstract void onMediaChannelEntered(int groupId, MediaInfo mediaInfo);

    protected abstract void onMediaLeaveChannel();

    protected abstract void onMediaDestroyed();

    /**
     * Asked when a call ends, to decide whether all audio should stay muted afterwards.
     */
    protected abstract boolean needMuteAudio();

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so clients can only start this service.
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.d(TAG, "onDestroy");
        super.onDestroy();
        stopMediaEngine();
    }

    protected boolean isMediaInited(int groupId) {
        // True only when a processor exists, belongs to groupId and reports itself inited; after
        // stopMediaEngine the null field makes this false for every group.
        return mediaProcessor != null && mediaProcessor.getGroupId() == groupId && mediaProcessor.isInited();
    }

    protected boolean isMediaChannelEntered(int groupId) {
        return mediaProcessor != null && mediaProcessor.getGroupId() == groupId && mediaProcessor.isChannelEntered();
    }

    protected void startMediaEngine(int groupId, int mode) {
        AppLogger.d(TAG, "startMediaEngine: groupId = " +groupId+ ", startMethod = " +mode);
        mGroupId = groupId;

        if(mediaProcessor == null) {
            mediaProcessor = new MediaProcessor(this);
        }
        mediaProcessor.setGroupId(groupId);
        // The processor's mode comes from the custom configuration when one is set, otherwise from
        // MediaDefaults; the mode argument is not passed here and only chooses, below, whether to
        // join.
        int defaultMode = MediaConfigManager.getInstance().isCustomConfig() ? MediaConfigManager.getInstance()
                .getCustomMode() : MediaDefaults.getInstance().getDefaultMode();
        mediaProcessor.setMode(defaultMode);
        // A new listener replaces the previous one on every start; leave events are received but
        // not passed to the subclass hook.
        mediaProcessor.setMediaEventListener(new MediaEventListener() {
            @Override
            public void onMediaInit(boolean b) {
                AppLogger.d(TAG, "onMediaInit mediaInited = " + b);
                if(b) {
                    handleMediaInited();
                } else {
                    // On a failed init only a toast is shown, so the telephony listener is not
                    // registered.
                    ToastHelper.makeText(MediaBaseService.this, getString(com.quavivik.ralnotor.live.R.string.live_error_media_service), Toast
                            .LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMediaEnterChannel(boolean b) {
                AppLogger.d(TAG, "onMediaEnterChannel isEnter = " + b);
                if (b) {
                    handleMediaChannelEntered();
                } else {
                    // groupId is the value captured from this startMediaEngine call.
                    EventTracker.track(EventTracker.buildEvent(groupId, "connect_failed"));
                }
            }

            @Override
            public void onMediaLeaveChannel() {
            }

            @Override
            public void onMediaDestroyed() {
                handleMediaDestroyed();
            }
        });

        // With mode 0 no join or connect happens and onMediaChannelEntered fires immediately with
        // the processor's current info; no init event comes from this path.
        if(mode != 0) {
            // 加入视音频通道
            mediaProcessor.joinChannel(new JoinChannelRequest(mode));
            // 建立视音频连接
            mediaProcessor.connect();
        } else {
            handleMediaChannelEntered();
        }
    }

    protected void stopMediaEngine() {
        // The listener is removed before release so a call-state change cannot mute a released
        // processor.
        TelephonyMonitor.getInstance().removeListener(telephonyEventListener);
        if(mediaProcessor != null) {
            mediaProcessor.release();
        }

        // Dropping the reference forces startMediaEngine to build a fresh processor next time.
        mediaProcessor = null;
    }

    protected void leaveChannel() {
        if (mediaProcessor != null) {
            mediaProcessor.leaveChannel();
        }
    }

    /**
     * 是否禁止所有视音频
     * @param isMute 是否禁止所有视音频
     */
    protected void muteAllAudio(boolean isMute) {
        if(mediaProcessor != null) {
            mediaProcessor.setMuteAll(isMute);
        }
    }

    /**
     * 是否禁止本媒体流
     * @param isMute
     */
    protected void muteLocalAudio(boolean isMute) {
        if(mediaProcessor != null) {
            mediaProcessor.setMuteLocal(isMute);
        }
    }

    /**
     * 是否禁止远端媒体流
     * @param isMute
     */
    protected void muteRemoteAudio(boolean isMute) {
        if (mediaProcessor != null) {
            mediaProcessor.setMuteRemote(isMute);
        }
    }

    /**
     * 切换数据模式
     */
    protected void resetMediaDataMode(boolean isUseCellular) {
        if(mediaProcessor != null) {
            mediaProcessor.setDataMode(isUseCellular);
        }
    }

    private void handleMediaInited() {
        onMediaInited();
        TelephonyMonitor.getInstance().addListener(telephonyEventListener);
    }

    private void handleMediaChannelEntered() {
        // Needs a non-null mediaProcessor, which holds for the calls made from startMediaEngine
        // and its listener.
        onMediaChannelEntered(mediaProcessor.getGroupId(), mediaProcessor.getMediaInfo());
    }

    private void handleMediaDestroyed() {
        onMediaDestroyed();
    }

    private TelephonyListener telephonyEventListener = new TelephonyListener() {

        // Remembers that this listener did the muting, so an idle state only restores audio that a
        // call muted.
        private boolean mutedByCall = false;

        @Override
        public void onCallStateRinging() {

        }

        @Override
        public void onCallStateOffhook() {
            AppLogger.d(TAG, "Tel: CALL_STATE_OFFHOOK");
            // Calls are ignored unless the session status equals SESSION_OPENED.
            if(HJActionSessionStatus.SESSION_OPENED.equals(SessionManager.getInstance().getSessionStatus())) {
                mutedByCall = true;
                muteAllAudio(true);
            }
        }

        @Override
        public void onCallStateIdle() {
            AppLogger.d(TAG, "Tel: CALL_STATE_IDLE");
            if(mutedByCall && HJActionSessionStatus.SESSION_OPENED.equals(SessionManager.getInstance().getSessionStatus())) {
                mutedByCall = false;
                // Restores the subclass's wanted state instead of plainly unmuting. If the session
                // is not open at idle, the flag stays set until a later idle with an open session.
                muteAllAudio(needMuteAudio());
            }
        }
    };
}
