/* Stand-in for the ads SDK (ad serving), which can't be had: the ads of one ad position. */
package core;

import java.io.Serializable;
import java.util.List;

public class AdsEntity implements Serializable {
    private final List<AdsItem> items;

    public AdsEntity(List<AdsItem> items) {
        this.items = items;
    }

    public List<AdsItem> getHJAdsItems() {
        return items;
    }
}
