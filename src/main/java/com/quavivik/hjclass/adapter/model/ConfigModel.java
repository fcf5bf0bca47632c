package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A configured entrance block (the "small four" card): the items it shows. */
public class ConfigModel implements Serializable {
    private List<SubConfigItem> showData;

    public List<SubConfigItem> getShowData() {
        return showData;
    }

    /** One configured entrance or banner. */
    public static class SubConfigItem implements Serializable {
        private String title;
        private String image;
        private String link;
        private boolean bannerClose;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public boolean isBannerClose() {
            return bannerClose;
        }
    }
}
