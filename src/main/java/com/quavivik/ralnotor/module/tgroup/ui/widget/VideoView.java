/*
 * Shows one member's video. The constructor places a render view obtained from the video proxy,
 * and playback asks that proxy to show or stop the member's real-time stream in it. The playing
 * flag keeps stopPlayback from calling the proxy when nothing was started. release stops the
 * stream before dropping the render view, and the speaking frame is drawn as a foreground over the
 * video.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

import o.InteractionManager;

/**
 * A member's camera video in the live room: the media engine's render view for the member's
 * real-time stream, with a frame that lights up while they speak.
 */
public class VideoView extends FrameLayout {
    private final TGroupMediaUserVo user;
    private final ContentInfo.Type type;
    private View renderView;
    private boolean playing;
    private boolean speaking;

    public VideoView(Context context, ContentInfo.Type type, TGroupMediaUserVo user) {
        super(context);
        this.type = type;
        this.user = user;
        renderView = InteractionManager.getInstance().getVideoProxy().createRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TGroupMediaUserVo getUser() {
        return user;
    }

    public ContentInfo.Type getType() {
        return type;
    }

    public int getUserId() {
        // With no user this gives -1, and that id is then passed to the proxy calls.
        return user == null ? -1 : user.getUid();
    }

    /** Shows the member's stream in the render view. */
    public void startPlayback() {
        // After release the render view is gone, so starting playback does nothing.
        if (renderView == null) {
            return;
        }
        playing = true;
        InteractionManager.getInstance().getVideoProxy().showVideo(TGroupVideoProxy.VideoType.real_time, getUserId(), renderView);
    }

    public void stopPlayback() {
        if (!playing) {
            return;
        }
        playing = false;
        InteractionManager.getInstance().getVideoProxy().screenVideo(TGroupVideoProxy.VideoType.real_time, getUserId());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startSpeaking() {
        speaking = true;
        GradientDrawable frame = new GradientDrawable();
        // The stroke is 2dp converted to pixels, so it is 4 pixels at density 2.
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.rgb(0x3d, 0xc1, 0x6d));
        setForeground(frame);
    }

    public void stopSpeaking() {
        speaking = false;
        setForeground(null);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /** Stops the stream and gives the render view back. */
    public void release() {
        stopPlayback();
        // Clearing the field makes any later startPlayback return early.
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
    }
}
