/* Stand-in for the DSP ad SDK's journal (ad analytics), which can't be had: its stored request ids (none, nothing is served). */
package o;

public class JournalUtils {
    public static String getString(String key, String def) {
        return def;
    }
}
