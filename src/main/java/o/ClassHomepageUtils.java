package o;

import android.content.Context;

import java.util.List;

/** Helpers of the study home: download progress and the DSP ad slots it shows. */
public final class ClassHomepageUtils {

    private ClassHomepageUtils() {
    }

    /** Percent done, 0 when the total is unknown. */
    public static int calcProgress(long downloaded, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (downloaded * 100 / total);
    }

    /** Asks the DSP ad stand-in to preload these ad ids; it has nothing to fetch. */
    public static void preloadDsp(List<String> dspIds) {
        AppLogger.i("ClassHomepageUtils", "preload dsp " + dspIds);
    }

    /** Readies the small "bulb" ad; the DSP stand-in needs nothing. */
    public static void prepareBulb(Context context) {
    }
}
