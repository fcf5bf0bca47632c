/*
 * Stand-in for the live-media engine's processor (the audio/video channel SDK), which can't be had:
 * it keeps the group, mode, channel and mute state in memory and reports init and channel entry on
 * the main thread.
 */
package com.quavivik.ralnotor.module.tgroup.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

import common.JoinChannelRequest;
import common.MediaEventListener;

public class MediaProcessor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int groupId = -1;
    private int mode;
    private MediaEventListener listener;
    private JoinChannelRequest joinRequest;
    private boolean inited;
    private boolean channelEntered;
    private boolean muteAll;
    private boolean muteLocal;
    private boolean muteRemote;
    private boolean cellular;
    private final MediaInfo mediaInfo = new MediaInfo();

    public MediaProcessor(Context context) {
    }

    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public void setMode(int mode) { this.mode = mode; }
    public void setMediaEventListener(MediaEventListener listener) { this.listener = listener; }
    public boolean isInited() { return inited; }
    public boolean isChannelEntered() { return channelEntered; }
    public MediaInfo getMediaInfo() { return mediaInfo; }

    public void joinChannel(JoinChannelRequest request) {
        joinRequest = request;
    }

    public void connect() {
        handler.post(() -> {
            inited = true;
            if (listener != null) listener.onMediaInit(true);
            channelEntered = joinRequest != null;
            if (listener != null) listener.onMediaEnterChannel(channelEntered);
        });
    }

    public void leaveChannel() {
        if (channelEntered) {
            channelEntered = false;
            if (listener != null) listener.onMediaLeaveChannel();
        }
    }

    public void release() {
        channelEntered = false;
        inited = false;
        if (listener != null) listener.onMediaDestroyed();
        listener = null;
    }

    public void setMuteAll(boolean mute) { muteAll = mute; }
    public boolean isMuteAll() { return muteAll; }
    public void setMuteLocal(boolean mute) { muteLocal = mute; }
    public void setMuteRemote(boolean mute) { muteRemote = mute; }
    public void setDataMode(boolean useCellular) { cellular = useCellular; }
}
