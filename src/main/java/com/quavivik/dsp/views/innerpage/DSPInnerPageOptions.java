/*
 * Holds the settings for one inner-page ad: close button placement, which defaults to top right,
 * an image listener and an ad event listener. The Builder wraps a single instance that it fills
 * through the setters, and build returns that same instance, so later builder calls still change
 * it.
 */
package com.quavivik.dsp.views.innerpage;

import o.AdEventListener;
import o.BaseOptions;
import o.ImageListener;

public class DSPInnerPageOptions extends BaseOptions {

    private CloseType closeType = CloseType.TOP_RIGHT;

    public CloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(final CloseType closeType) {
        this.closeType = closeType;
    }

    public AdEventListener getAdEventListener() {
        return adEventListener;
    }

    public void setAdEventListener(final AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(final ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * 插屏广告的关闭按钮类型
     */
    public enum CloseType {
        /**
         * 底部
         */
        BOTTOM,

        /**
         * 右上角
         */
        TOP_RIGHT
    }

    private ImageListener imageListener;

    /**
     * Public because startInnerPage reads it directly to check isReady before opening the page.
     */
    public AdEventListener adEventListener;

    public static class Builder {
        DSPInnerPageOptions options;

        public Builder() {
            options = new DSPInnerPageOptions();
        }

        public Builder withAdEventListener(AdEventListener listener) {
            options.setAdEventListener(listener);
            return this;
        }

        public Builder withCloseType(DSPInnerPageOptions.CloseType closeType) {
            options.setCloseType(closeType);
            return this;
        }

        public Builder withImageListener(ImageListener listener) {
            options.setImageListener(listener);
            return this;
        }

        /**
         * Returns the wrapped instance itself, not a copy.
         */
        public DSPInnerPageOptions build() {
            return options;
        }
    }
}
