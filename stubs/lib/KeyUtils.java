/* Stand-in for the ads SDK (ad serving), which can't be had: the suffix of its flag keys (none here). */
package lib;

public class KeyUtils {
    public static String suffix(String s) {
        return s;
    }
}
