/*
 * Holds two label lists of the same SchoolTagsBean shape, read through getters that hand back the
 * stored lists themselves. Labels and sub-labels carry their own mutable selected flag. Top-level
 * labels also take top and headerSubTitle through setters, while every other field can only be
 * read.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** All interest labels: the school (class) labels and the spoken (HiTalk) labels, each with sub-labels. */
public class InterestingTagBean implements Serializable {

    private List<SchoolTagsBean> schoolTags;
    private List<SchoolTagsBean> hitalkTags;

    public List<SchoolTagsBean> getSchoolTags() {
        return schoolTags;
    }

    public List<SchoolTagsBean> getHitalkTags() {
        return hitalkTags;
    }

    /** There is at least one school label. */
    public boolean checkData() {
        // A null list and an empty list both count as no data; hitalkTags is never checked, so
        // spoken labels alone do not pass.
        return schoolTags != null && !schoolTags.isEmpty();
    }

    /** A top-level label and its sub-labels; a "top" item is the list header of the sub-label page. */
    public static class SchoolTagsBean implements Serializable {
        private int tagId;
        private String tagName;
        private String tagImage;
        private List<SubTagsBean> subTags;
        /**
         * Only selected, top and headerSubTitle have setters; the other label fields have getters
         * only.
         */
        private boolean selected;
        private boolean top;
        private String headerSubTitle;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagImage() {
            return tagImage;
        }

        /**
         * The list itself is returned, so changes made to it show up in this label.
         */
        public List<SubTagsBean> getSubTags() {
            return subTags;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public String getHeaderSubTitle() {
            return headerSubTitle;
        }

        public void setHeaderSubTitle(String headerSubTitle) {
            this.headerSubTitle = headerSubTitle;
        }

        /** A sub-label. */
        public static class SubTagsBean implements Serializable {
            private int tagId;
            private String tagName;
            /**
             * This flag is a separate field from the parent label's selected flag, and nothing in
             * these classes keeps the two in step.
             */
            private boolean selected;

            public int getTagId() {
                return tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
