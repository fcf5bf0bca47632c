/*
 * Abstract base for playable media elements. It keeps the view id, the trigger list, the trigger
 * listener and an auto-play time, and ties opacity to touch handling and playback. Setting alpha
 * to exactly zero while playing calls reset(). A fully transparent view keeps touches from its
 * children and does not consume them itself. Visibility changes are reported to the trigger
 * listener as visible only when alpha is nonzero and visibility is VISIBLE. Subclasses supply
 * playback, effect and progress-message handling.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

import o.ElementView;
import o.ProgressHandler;
import o.TriggerListener;
import o.ElementEvents;

public abstract class AudioVideoView extends RelativeLayout implements ProgressHandler.ProgressListener,
        ElementEvents.ElementCallback, ElementEvents.ViewIdHolder, ElementEvents.ElementObserver, ElementView {
    private String viewId;
    /**
     * Holds -1 until setAutoPlayTime stores a value; this class only stores and returns it.
     */
    private double autoPlayTime = -1;
    private List<Trigger> triggers;
    private TriggerListener triggerListener;

    public AudioVideoView(Context context) {
        super(context);
    }

    @Override
    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        super.setAlpha(alpha);
        // The check is an exact float compare, so only alpha 0.0f stops playback; a view that is
        // not playing is left alone.
        if (alpha == 0.0f && isPlaying()) {
            reset();
        }
    }

    /**
     * 完全透明时拦截触摸事件
     *
     * @param ev
     * @return Is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getAlpha() == 0.0f) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false after intercepting means neither the children nor this view handle a
        // transparent touch, so the touch can go to other views under it or to the parent.
        if (getAlpha() == 0.0f) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setAutoPlayTime(double seconds) {
        this.autoPlayTime = seconds;
    }

    public double getAutoPlayTime() {
        return autoPlayTime;
    }

    @Override
    public abstract void onHandleMessage(Message msg);

    public abstract void reset();

    @Override
    public abstract void showEffects();

    @Override
    public abstract void hideEffects();

    public abstract boolean isPausable();

    public abstract boolean isPlaying();

    public abstract void play();

    public abstract void pause();

    @Override
    public abstract void onRefresh();

    @Override
    public abstract void seekEffect(int time);

    @Override
    public abstract void restartAnimation();

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden element also gives up its layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        // Both conditions must hold: a VISIBLE view with alpha 0 counts as not visible to the
        // user.
        return getVisibility() == VISIBLE && getAlpha() > 0.0f;
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // changedView may be this view or an ancestor. A change in alpha alone does not reach this
        // callback.
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Nothing is reported until a listener is set; the flag combines the new visibility
            // with the current alpha.
            triggerListener.onVisibilityChanged(this, getAlpha() != 0.0f && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Callbacks a playback source sends to its element view; EleAudioView passes one to its audio
     * controller.
     */
    public interface PlaybackListener {
        void onLoaded();

        void onIdChanged(String itemId);

        void onPlay();

        void onPause();

        void onStop();

        void onFinish();
    }
}
