/*
 * Stand-in for the ads SDK (ad serving), which can't be had: its ad request. No ads are served: it fails,
 * unless test code has put an answer for the position.
 */
package core;

import java.util.HashMap;
import java.util.Map;

public class AdsApi {
    private static final Map<String, AdsResponse> ANSWERS = new HashMap<>();

    public static void putAnswer(String adsId, AdsResponse response) {
        ANSWERS.put(adsId, response);
    }

    public static void requestAds(String adsId, AdsRequestCallback callback) {
        AdsResponse response = ANSWERS.get(adsId);
        if (response == null) {
            callback.onFailed(null, -1);
        } else {
            callback.onSuccess(response, 0);
        }
    }
}
