/* Stand-in for the BI SDK's platform event info (analytics SDK, which can't be had): the platform and its link. */
package common;

public class PlatformInfo {
    private final String mPlatform;
    private final String mLink;

    public PlatformInfo(String platform, String link) {
        mPlatform = platform;
        mLink = link;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getLink() {
        return mLink;
    }
}
