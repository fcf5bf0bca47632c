package lib;

import java.util.List;

/** The recommend service's answer: sections of recommended apps. */
public class AppRecommendResult {

    public Content content;

    public static class Content {
        public List<Section> sections;

        public static class Section {
            public List<AppItem> apps;

            /** A recommended app: its id (its package name), name, icon and the link that opens it. */
            public static class AppItem {
                private String appId;
                private String appName;
                private String iconUrl;
                private String launchUri;

                public String getAppId() {
                    return appId;
                }

                public String getAppName() {
                    return appName;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public String getLaunchUri() {
                    return launchUri;
                }
            }
        }
    }
}
