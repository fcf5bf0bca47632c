/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the request signature (none). */
package o;

public class RequestSigner {
    public static String sign(String dspId) {
        return "";
    }
}
