/* Stand-in for the ads SDK (ad serving), which can't be had: its ad request. No ads are served. */
package lib;

public class AdsApi {
    public static void requestAds(String adsId, RequestCallback callback) {
        if (callback != null) {
            callback.onFailure(null, -1);
        }
    }
}
