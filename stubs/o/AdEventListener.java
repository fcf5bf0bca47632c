/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the host's ad events. */
package o;

public interface AdEventListener {
    boolean isReady();

    void onAdShow(String targetUrl);

    void onAdClick(String targetUrl);
}
