package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A lesson's consolidation (巩固提升) as the server sends it: strength packages of practice items. */
public class ConsolidateInfoBean implements Serializable {

    public List<StrengthPackagesBean> strengthPackages;

    /** A strength package (强化包): a titled group of items. */
    public static class StrengthPackagesBean implements Serializable {
        public int packageId;
        public String packageTitle;
        public List<PackageItemsBean> packageItems;

        /** One practice item; downloadable types carry a download status and progress. */
        public static class PackageItemsBean implements Serializable {
            public int itemId;
            public String itemTitle;
            public String itemSubtitle;
            public int itemType;
            public String itemUrl;
            public boolean finished;
            public int complexity;
            public int downloadStatus;
            public int progress;
        }
    }
}
