/*
 * Stand-in for the ads SDK (ad serving), which can't be had: its cache of ads per position. Nothing is
 * served, so the cache stays empty unless test code puts an entity in it; opening an ad does nothing.
 */
package lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private final Map<String, AdsEntity> entities = new HashMap<>();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public AdsEntity getAdsEntity(String adsId) {
        return entities.get(adsId);
    }

    public void putAdsEntity(String adsId, AdsEntity entity) {
        entities.put(adsId, entity);
    }

    public boolean isAvailable(AdsItem item) {
        return item != null;
    }

    public void openAd(Context context, AdsItem item, InnerPageOptions options) {
    }
}
