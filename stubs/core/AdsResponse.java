/* Stand-in for the ads SDK (ad serving), which can't be had: the ads answered for a request. */
package core;

import java.io.Serializable;
import java.util.List;

public class AdsResponse implements Serializable {
    private final List<AdsEntity> entities;

    public AdsResponse(List<AdsEntity> entities) {
        this.entities = entities;
    }

    public List<AdsEntity> getHJAdsEntitys() {
        return entities;
    }
}
