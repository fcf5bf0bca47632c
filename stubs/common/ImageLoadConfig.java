/* Stand-in for the DSP ad SDK (ad serving), which can't be had: how an ad image is loaded. */
package common;

public class ImageLoadConfig {

    public interface Listener {
        void onLoaded(String url);
    }

    public Object loadOptions;
    public Listener listener;

    public static class Builder {
        private final ImageLoadConfig config = new ImageLoadConfig();

        public Builder setLoadOptions(Object options) {
            config.loadOptions = options;
            return this;
        }

        public Builder setListener(Listener listener) {
            config.listener = listener;
            return this;
        }

        public ImageLoadConfig build() {
            return config;
        }
    }
}
