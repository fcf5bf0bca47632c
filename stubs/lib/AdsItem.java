/* Stand-in for the ads SDK (ad serving), which can't be had: one ad. */
package lib;

import java.io.Serializable;

public class AdsItem implements Serializable {
    private final String imageUrl;
    private final String appIdentifier;

    public AdsItem(String imageUrl, String appIdentifier) {
        this.imageUrl = imageUrl;
        this.appIdentifier = appIdentifier;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }
}
