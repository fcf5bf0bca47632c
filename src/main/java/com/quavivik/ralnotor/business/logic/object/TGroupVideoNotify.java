/*
 * An immutable carrier for one video change: the constructor fixes the kind and both payloads, and
 * the getters only read them back.
 */
package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoListVo;

/** A video push: one user's video on or off, or the whole video list reset. */
public class TGroupVideoNotify {
    public enum NotifyType {
        VIDEO_ON, VIDEO_OFF, VIDEO_RESET
    }

    /**
     * Tells the reader which payload to look at. The constructor takes both payloads whatever the
     * type, so either one may be null.
     */
    private final NotifyType notifyType;
    private final TGroupMediaUserVo userVo;
    private final TGroupVideoListVo videoListVo;

    public TGroupVideoNotify(NotifyType notifyType, TGroupMediaUserVo userVo, TGroupVideoListVo videoListVo) {
        this.notifyType = notifyType;
        this.userVo = userVo;
        this.videoListVo = videoListVo;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public TGroupMediaUserVo getUserVo() {
        return userVo;
    }

    public TGroupVideoListVo getVideoListVo() {
        return videoListVo;
    }
}
