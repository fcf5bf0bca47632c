/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the keys of ads already shown (none here). */
package common;

public class AdKeyStore {
    public static String getKey(String adId) {
        return null;
    }
}
