/* Stand-in for the ads SDK (ad serving), which can't be had: one ad with its picture and action address. */
package core;

import java.io.Serializable;

public class AdsItem implements Serializable {
    private final String imageUrl;
    private final String actionUrl;

    public AdsItem(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
