/* Stand-in for the DSP ad SDK (ad serving), which can't be had: a banner's options (image options and the mutex callback). */
package common;

import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;

public class DspOptions {
    private Object loadOptions;
    private DSPAdMutexBannerView.MutexCallback mutexCallback;

    public Object getLoadOptions() {
        return loadOptions;
    }

    public void setLoadOptions(Object loadOptions) {
        this.loadOptions = loadOptions;
    }

    public DSPAdMutexBannerView.MutexCallback getMutexCallback() {
        return mutexCallback;
    }

    public void setMutexCallback(DSPAdMutexBannerView.MutexCallback mutexCallback) {
        this.mutexCallback = mutexCallback;
    }
}
