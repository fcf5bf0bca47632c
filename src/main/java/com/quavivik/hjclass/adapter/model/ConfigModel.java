package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** A configured entrance block (the "small four" card): the items it shows. */
public class ConfigModel implements Serializable {
    private List<SubConfigItem> showData;
    private String title;
    private String link;

    public List<SubConfigItem> getShowData() {
        return showData;
    }

    /** The card's title and link, set from the card configuration. */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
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
