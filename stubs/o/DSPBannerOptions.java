/*
 * Stand-in for the DSP ad SDK's banner options (the SDK can't be had): the builder keeps the
 * default picture shown in place of the ads.
 */
package o;

import android.graphics.Bitmap;

public class DSPBannerOptions {

    public Bitmap defaultImage;

    public static class Builder {
        private final DSPBannerOptions options = new DSPBannerOptions();

        public Builder setDefaultImage(Bitmap bitmap) {
            options.defaultImage = bitmap;
            return this;
        }

        public DSPBannerOptions build() {
            return options;
        }
    }
}
