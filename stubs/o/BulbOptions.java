/*
 * Stand-in for the DSP ad SDK's options of the small "bulb" ad (the SDK can't be had): the
 * builder keeps what it is given; nothing is shown.
 */
package o;

import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

public class BulbOptions {

    public interface OnShowListener {
        void onShow(String pos);
    }

    public boolean autoDismiss;
    public boolean animated;
    public boolean closeable;
    public OnShowListener onShowListener;
    public DSPSmallBulbView.OnBulbClickListener onBulbClickListener;

    public static class Builder {
        private final BulbOptions options = new BulbOptions();

        public Builder setAutoDismiss(boolean value) {
            options.autoDismiss = value;
            return this;
        }

        public Builder setAnimated(boolean value) {
            options.animated = value;
            return this;
        }

        public Builder setCloseable(boolean value) {
            options.closeable = value;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            options.onShowListener = listener;
            return this;
        }

        public Builder setOnBulbClick(DSPSmallBulbView.OnBulbClickListener listener) {
            options.onBulbClickListener = listener;
            return this;
        }

        public BulbOptions build() {
            return options;
        }
    }
}
