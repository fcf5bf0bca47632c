/*
 * Holds the player's switches as plain fields. Only some of them have setters; the rest keep the
 * defaults given in their declarations. Because the class is Serializable, the whole set,
 * including the watermark url, can be carried as one value.
 */
package com.quavivik.ocs.playv5.media;

import java.io.Serializable;

/** Player switches set by the host before playing. */
public class OCSPlayerConfig implements Serializable {

    /** Url of the copyright watermark image shown at the top right of v5 pages, or null. */
    public String copyrightWatermark;

    private boolean videoMode;
    /**
     * Screen-on, evaluation and tap-to-toggle start on; every other switch starts off.
     */
    private boolean screenAlwaysOn = true;
    private boolean selectedWordOn;
    private boolean barrageOn;
    private boolean showTwillWatermark;
    private boolean showMarqueeWatermark;
    private boolean showBreathingWatermark;
    /**
     * Like screenAlwaysOn, clickToToggleControl, includeErrorCode and useThreeIJKPlayer, this flag
     * has no setter in this class. It reads its declared value unless a deserialized copy carries
     * another.
     */
    private boolean enableEvaluate = true;
    private boolean clickToToggleControl = true;
    private boolean includeErrorCode;
    private boolean useThreeIJKPlayer;

    public boolean isVideoMode() {
        return videoMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public boolean isScreenAlwaysOn() {
        return screenAlwaysOn;
    }

    public boolean isSelectedWordOn() {
        return selectedWordOn;
    }

    public void setSelectedWordOn(boolean on) {
        selectedWordOn = on;
    }

    public boolean isBarrageOn() {
        return barrageOn;
    }

    public void setBarrageOn(boolean on) {
        barrageOn = on;
    }

    public boolean isShowTwillWatermark() {
        return showTwillWatermark;
    }

    public void setShowTwillWatermark(boolean show) {
        showTwillWatermark = show;
    }

    public boolean isShowMarqueeWatermark() {
        return showMarqueeWatermark;
    }

    public void setShowMarqueeWatermark(boolean show) {
        showMarqueeWatermark = show;
    }

    public boolean isShowBreathingWatermark() {
        return showBreathingWatermark;
    }

    public void setShowBreathingWatermark(boolean show) {
        showBreathingWatermark = show;
    }

    public boolean isEnableEvaluate() {
        return enableEvaluate;
    }

    public boolean isClickToToggleControl() {
        return clickToToggleControl;
    }

    public boolean includeErrorCode() {
        return includeErrorCode;
    }

    public boolean isUseThreeIJKPlayer() {
        return useThreeIJKPlayer;
    }
}
