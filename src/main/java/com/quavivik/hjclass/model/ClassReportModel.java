package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;

/** The user's study report as the API sends it: level, growth, cover picture and share texts. */
public class ClassReportModel extends BaseModel {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int level;
        /** "done/total" or a percentage. */
        private String growth_value;
        private String cover_icon;
        /** What is still needed for the next level; empty hides the tip. */
        private String gap;
        public String share_title;
        public String share_description;
        public String share_image_url;
        public String share_link;
        public String weiboShareTitle;
        public String weiboShareDescription;

        public int getLevel() {
            return level;
        }

        public String getGrowth_value() {
            return growth_value;
        }

        public String getCover_icon() {
            return cover_icon;
        }

        public String getGap() {
            return gap;
        }
    }
}
