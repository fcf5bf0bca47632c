/* Stand-in for the ads SDK (ad serving), which can't be had: the ads answered for a request. */
package lib;

import java.io.Serializable;
import java.util.List;

public class AdsResponse implements Serializable {
    private List<AdsEntity> entities;

    public List<AdsEntity> getHJAdsEntitys() {
        return entities;
    }
}
