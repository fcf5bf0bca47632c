package com.quavivik.ocs.playv5.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import o.AudioEffectManager;
import o.CommandListener;
import o.GestureListener;
import o.PlaybackController;

/**
 * The courseware player's frame: it keeps a width-to-height ratio, tells the player of its size,
 * hears the main track (PlaybackController) and the pages' commands, and turns taps and drags on
 * the video into clicks and seeks. Subclasses build the player in initPlayer.
 */
public abstract class BaseOCSPlayerView extends RelativeLayout
        implements PlaybackController.Listener, CommandListener, GestureListener {
    private int ratioWidth;
    private int ratioHeight;

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        initPlayer(context);
        PlaybackController.getInstance().setListener(this);
    }

    protected abstract void initPlayer(Context context);

    /** The player's frame is now width x height. */
    public abstract void setPlayerSize(int width, int height);

    public abstract void onSurfaceClick(View view);

    public abstract void onPlayPauseClick(View view);

    public abstract void onVideoViewShown(View view);

    public abstract void onVideoViewHidden(View view);

    public abstract void onSeekProgress(long pos, long totalTime);

    public abstract void onSeekStop(long pos, long totalTime);

    public abstract void onTimeUpdated(long current);

    public abstract void onItemStateChanged(OCSItemEntity item, int first, int second, int third);

    public abstract void onItemUpdated(OCSItemEntity item);

    public abstract void setupAlertButtons(OCSItemEntity item);

    public abstract void onPageChanged(int pageIndex);

    @Override
    public void onSingleTap(View view) {
        onSurfaceClick(view);
    }

    @Override
    public void onDoubleTap(View view) {
        onPlayPauseClick(view);
    }

    @Override
    public void onLongPress(View view) {
        // a long press does nothing in the player
    }

    @Override
    public void onTouchUp(View view) {
        // nothing waits for the finger to leave
    }

    @Override
    public void onSeekStart(long seekTo, long mediaDuration) {
        onSeekProgress(seekTo, mediaDuration);
    }

    @Override
    public void onSeekEnd(long seekTo, long mediaDuration) {
        onSeekStop(seekTo, mediaDuration);
        PlaybackController.getInstance().seekTo((int) seekTo, PlaybackController.getInstance().isPlaying());
    }

    /** Keeps the frame at width:height of the given ratio (e.g. 16:9). */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            setPlayerSize(w, h);
        }
    }

    /** Lays the player out again for a new lesson (or its new design size). */
    public void updateLayout(boolean force) {
        if (force && getWidth() > 0 && getHeight() > 0) {
            setPlayerSize(getWidth(), getHeight());
        }
        requestLayout();
    }

    /** A lesson is about to play: the frame takes its size. */
    protected void initViewState() {
        updateLayout(true);
    }

    /** The room an overlay of the host took is free again. */
    public void onIdle() {
        updateLayout(true);
    }

    /** The screen follows the device's rotation, or stays as it is. */
    public void enableSensorRotation(boolean enabled) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(enabled
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /** The host's end of the lesson: playback stops where it is. */
    public void handlePlaybackEnd() {
        PlaybackController.getInstance().stop();
    }

    /** Stops the sounds of the pages. */
    protected void releaseResources() {
        AudioEffectManager.getInstance().stopAll();
    }

    /** Stops hearing the track (the view is closed). */
    public void release2() {
        if (PlaybackController.getInstance().getListener() == this) {
            PlaybackController.getInstance().setListener(null);
        }
    }
}
