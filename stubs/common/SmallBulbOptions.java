/*
 * Stand-in for the DSP ad SDK's options of the small "bulb" ad in the SDK version the old study
 * tab was written against (the SDK can't be had): the builder keeps what it is given; nothing is shown.
 */
package common;

import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

import o.BulbOptions;

public class SmallBulbOptions extends BulbOptions {

    public interface OnShowListener extends BulbOptions.OnShowListener {
    }

    public boolean autoShow;
    public boolean closeOnClick;
    public DSPSmallBulbView.OnCloseListener onCloseListener;

    public static class Builder {
        private final SmallBulbOptions options = new SmallBulbOptions();

        public Builder setAutoShow(boolean value) {
            options.autoShow = value;
            return this;
        }

        public Builder setCloseOnClick(boolean value) {
            options.closeOnClick = value;
            return this;
        }

        public Builder setShowCloseButton(boolean value) {
            options.closeable = value;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            options.onShowListener = listener;
            return this;
        }

        public Builder setOnCloseListener(DSPSmallBulbView.OnCloseListener listener) {
            options.onCloseListener = listener;
            return this;
        }

        public SmallBulbOptions build() {
            return options;
        }
    }
}
