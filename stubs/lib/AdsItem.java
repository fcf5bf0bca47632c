/* Stand-in for the ads SDK (ad serving), which can't be had: one ad (picture, advertised app, splash settings). */
package lib;

import java.io.Serializable;

public class AdsItem implements Serializable, Comparable<AdsItem> {
    private final String imageUrl;
    private final String appIdentifier;
    public int orderIndex;
    public int splashType;
    public int splashTime;
    public String fillColor;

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

    public int getOrderIndex() {
        return orderIndex;
    }

    public int getSplashType() {
        return splashType;
    }

    /** Seconds; 0 keeps the configured duration. */
    public int getSplashTime() {
        return splashTime;
    }

    public String getFillColor() {
        return fillColor;
    }

    @Override
    public int compareTo(AdsItem other) {
        return Integer.compare(orderIndex, other.orderIndex);
    }
}
