/*
 * Stand-in for the DSP ad SDK's options of the small "bulb" quick-entry ad (the SDK can't be had):
 * the builder keeps what it is given; nothing is loaded.
 */
package common;

import android.graphics.Bitmap;

import com.quavivik.dsp.views.bulb.DSPSmallBulbView;

import o.BulbOptions;

public class DSPSmallBulbOptions extends BulbOptions {

    public Bitmap loadingImage;
    public boolean autoLoad;

    public static class Builder {
        private final DSPSmallBulbOptions options = new DSPSmallBulbOptions();

        public Builder setLoadingImage(Bitmap bitmap) {
            options.loadingImage = bitmap;
            return this;
        }

        public Builder setAutoLoad(boolean value) {
            options.autoLoad = value;
            return this;
        }

        public Builder setCloseable(boolean value) {
            options.closeable = value;
            return this;
        }

        public Builder setOnBulbClickListener(DSPSmallBulbView.OnBulbClickListener listener) {
            options.onBulbClickListener = listener;
            return this;
        }

        public DSPSmallBulbOptions build() {
            return options;
        }
    }
}
