/*
 * Stand-in for the DSP ad SDK's image-ad options (the SDK can't be had): the builder keeps the
 * default picture shown in place of an ad.
 */
package o;

import android.graphics.Bitmap;

public class DSPImageTypeOptions {

    public Bitmap defaultBitmap;
    public boolean showDefaultBitmap;

    public static class Builder {
        private final DSPImageTypeOptions options = new DSPImageTypeOptions();

        public Builder setDefaultBitmap(Bitmap bitmap) {
            options.defaultBitmap = bitmap;
            return this;
        }

        public Builder setShowDefaultBitmap(boolean show) {
            options.showDefaultBitmap = show;
            return this;
        }

        public DSPImageTypeOptions build() {
            return options;
        }
    }
}
