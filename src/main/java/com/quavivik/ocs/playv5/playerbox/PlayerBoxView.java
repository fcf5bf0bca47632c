package com.quavivik.ocs.playv5.playerbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.playv5.media.OCSVideoView;

import o.GestureListener;
import o.PlaybackController;
import o.VideoListener;
import o.VideoSource;
import o.VideoSourceRegistry;

/**
 * The box of the player's picture: the courseware (the main view), or in video mode the lesson's
 * main video, filling it.
 */
public class PlayerBoxView extends RelativeLayout {
    private View mainView;
    private OCSVideoView videoView;
    private GestureListener gestureListener;
    private boolean videoMode;

    public PlayerBoxView(Context context) {
        this(context, null);
    }

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(View view) {
        mainView = view;
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
        if (videoView != null) {
            videoView.setGestureListener(listener);
        }
    }

    /** Puts the main view in the box. */
    public void initLayout() {
        removeAllViews();
        if (mainView != null) {
            addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Video mode shows the main video instead of the courseware. */
    public void setVideoMode(boolean video) {
        videoMode = video;
        if (video && videoView == null) {
            videoView = new OCSVideoView(getContext());
            videoView.setGestureListener(gestureListener);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoView, lp);
            VideoSourceRegistry.getInstance().register(new VideoListener() {
                @Override
                public void onSourceReady(VideoSource source) {
                    if (videoView != null) {
                        videoView.setVideoSource(source);
                    }
                }
            });
        }
        if (videoView != null) {
            videoView.setVisibility(video ? VISIBLE : GONE);
        }
        if (mainView != null) {
            mainView.setVisibility(video ? GONE : VISIBLE);
        }
        refreshLayout();
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /** Lays the box out again (its size or the lesson changed). */
    public void refreshLayout() {
        requestLayout();
    }

    public void pause() {
        PlaybackController.getInstance().pausePlayback();
    }

    /** A new lesson: the video is dropped. */
    public void reset() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.release();
        }
    }
}
