/*
 * Shows the player's current video in a dark horizontal strip holding an OCSVideoView, placed and
 * scaled like the other elements. If PlaybackController already has a video, playVideo binds its
 * source. Otherwise, a listener registered at construction with VideoSourceRegistry binds the
 * source once it is ready. Single and double taps are forwarded to the CommandListener as commands
 * 1000 and 1002, and other gestures are ignored. The effect methods do nothing, and releaseVideo
 * resets and releases the video view.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

import o.CommandListener;
import o.ElementEvents;
import o.ElementView;
import o.GestureListener;
import core.LayoutParamsFactory;
import o.PlaybackController;
import o.ScreenScale;
import o.TriggerListener;
import o.VideoListener;
import o.VideoListenerAdapter;
import o.VideoSource;
import o.VideoSourceRegistry;

public class EleVideoMarkView extends LinearLayout implements ElementEvents.ElementCallback, ElementEvents.ElementObserver, ElementView {

    private int left;
    private int top;
    private int width;
    private int height;

    private float scale = -1;

    private OCSVideoView videoView;
    private VideoElementInfo elementInfo;
    private LayoutAttributes layoutAttributes;
    private List<OCSEffectInfo> effects;

    private TriggerListener triggerListener;
    private List<Trigger> triggers;
    private String viewId;

    /**
     * May be null; each gesture handler checks it before sending a command.
     */
    private CommandListener commandListener;

    /**
     * Registered only when no video exists at construction; each ready source is passed to
     * bindSource.
     */
    private VideoListener videoListener = new VideoListenerAdapter() {
        @Override
        public void onSourceReady(VideoSource source) {
            super.onSourceReady(source);
            bindSource(source);
        }
    };

    public EleVideoMarkView(Context context, VideoElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, CommandListener commandListener) {
        // The shorter constructors delegate to the full one with null attributes and a default
        // style of 0.
        this(context, null, elementInfo, layoutAttributes, effects, commandListener);
    }

    public EleVideoMarkView(Context context, AttributeSet attrs, VideoElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, CommandListener commandListener) {
        this(context, attrs, 0, elementInfo, layoutAttributes, effects, commandListener);
    }

    public EleVideoMarkView(Context context, AttributeSet attrs, int defStyleAttr, VideoElementInfo elementInfo, LayoutAttributes layoutAttributes, List<OCSEffectInfo> effects, CommandListener commandListener) {
        super(context, attrs, defStyleAttr);
        this.elementInfo = elementInfo;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        this.commandListener = commandListener;

        applyAttributes();
        initVideo();
    }

    private void initVideo() {
        // The colour string is ARGB, so the background is black with a high alpha.
        setBackgroundColor(Color.parseColor("#e0000000"));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        videoView = new OCSVideoView(getContext());
        videoView.setGestureListener(new GestureListener() {
            @Override
            public void onSingleTap(View view) {
                if (commandListener != null) {
                    commandListener.notifyCommand(1000, null, null);
                }
            }

            @Override
            public void onDoubleTap(View view) {
                if (commandListener != null) {
                    commandListener.notifyCommand(1002, null, null);
                }
            }

            @Override
            public void onLongPress(View view) {

            }

            @Override
            public void onTouchUp(View view) {

            }

            @Override
            public void onSeekStart(long seekTo, long mediaDuration) {

            }

            @Override
            public void onSeekEnd(long seekTo, long mediaDuration) {

            }
        });
        addView(videoView);

        // without a current video, wait for the source to become available
        if (!PlaybackController.getInstance().hasVideo()) {
            // Registration happens only here, so if a video already existed at construction,
            // sources arrive only through playVideo.
            VideoSourceRegistry.getInstance().register(videoListener);
        }
    }

    private void applyAttributes() {
        left = (int) layoutAttributes.getX();
        top = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
        // Only position and size are taken from the attributes; unlike the other elements, alpha,
        // rotation and effects are not applied.
        updateLayout(false);
    }

    /**
     * Effects are not supported here; seeking, restarting, showing, hiding, adding and removing
     * effects do nothing.
     */
    @Override
    public void seekEffect(int time) {

    }

    @Override
    public void restartAnimation() {

    }

    @Override
    public void showEffects() {

    }

    @Override
    public void hideEffects() {

    }

    public void playVideo() {
        // Does nothing without a current video; the source then has to arrive through
        // videoListener, if it was registered.
        if (PlaybackController.getInstance().hasVideo()) {
            VideoSource videoSource = PlaybackController.getInstance().getCurrentPlayer().getVideoSource();
            bindSource(videoSource);
        }
    }

    private void bindSource(VideoSource videoSource) {
        // The view is reset before the new source is set, so rebinding replaces any earlier
        // source.
        videoView.reset();
        videoView.setRender(2);
        videoView.setVideoSource(videoSource);
    }

    public void releaseVideo() {
        if (videoView != null) {
            videoView.reset();
            videoView.release();
        }
    }

    @Override
    public void updateLayout(boolean isRefresh) {
        float currentScale = ScreenScale.getScale();
        // Runs when the scale changed or isRefresh is true; the translation is multiplied by the
        // new-to-old scale ratio, or by the full scale while scale is still -1, e.g. translation
        // 10 going from scale 2 to 3 becomes 15.
        if (scale != currentScale || isRefresh) {
            float ratio = scale > 0 ? currentScale / scale : currentScale;
            scale = currentScale;
            setLayoutParams(LayoutParamsFactory.create(ScreenScale.getInstance().scaleX(left), ScreenScale.getInstance().scaleY(top), ScreenScale.getInstance().scaleX(width), ScreenScale.getInstance().scaleY(height)));
            setTranslationX(getTranslationX() * ratio);
            setTranslationY(getTranslationY() * ratio);
        }
    }

    @Override
    public void onRefresh() {
        // Only relayouts, and only if the scale moved; there are no effects to restart.
        updateLayout(false);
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
    public EleLayoutAttributes getLayoutAttributes() {
        return new EleLayoutAttributes(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public boolean handleClick() {
        // Clicks are not handled here; taps reach the CommandListener through the gesture listener
        // instead.
        return false;
    }

    @Override
    public void addEffects(List<OCSEffectInfo> eleList) {

    }

    @Override
    public void removeEffects(List<OCSEffectInfo> eleList) {

    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports true only when changedView's visibility is VISIBLE and this view's alpha is
            // non-zero; skipped until a listener is set.
            triggerListener.onVisibilityChanged(this, getAlpha() != 0 && visibility == VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }
}
