/* Stand-in for the DSP ad SDK (ad serving), which can't be had: options handed to its pages by key. */
package o;

import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DSPOptionsCache {
    private static final DSPOptionsCache INSTANCE = new DSPOptionsCache();
    private final Map<String, DSPInnerPageOptions> options = new HashMap<>();

    public static DSPOptionsCache getInstance() {
        return INSTANCE;
    }

    public static String put(DSPInnerPageOptions value) {
        String key = UUID.randomUUID().toString();
        INSTANCE.options.put(key, value);
        return key;
    }

    public DSPInnerPageOptions get(String key) {
        return key == null ? null : options.get(key);
    }

    public void remove(String key) {
        options.remove(key);
    }
}
