/*
 * Stand-in for the DSP ad SDK's mutex-banner options (the SDK can't be had): the builder keeps the
 * default picture shown in place of the ads.
 */
package o;

import android.graphics.Bitmap;

public class DSPAdMutexOptions extends common.DspOptions {

    public Bitmap defaultImage;

    public static class Builder {
        private final DSPAdMutexOptions options = new DSPAdMutexOptions();

        public Builder setDefaultImage(Bitmap bitmap) {
            options.defaultImage = bitmap;
            return this;
        }

        public DSPAdMutexOptions build() {
            return options;
        }
    }
}
