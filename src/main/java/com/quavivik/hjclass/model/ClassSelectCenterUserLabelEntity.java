package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** The user's interest labels shown as tabs of the class-select centre. */
public class ClassSelectCenterUserLabelEntity implements Serializable {

    public class ClassSelectCenterUserLabelModel implements Serializable {
        public List<ClassSelectCenterUserLabelBean> tags;

        @Override
        public String toString() {
            return "labels " + tags;
        }
    }

    /** A tab: a label (tagName, courseUrl) or a picture ad (imgUrl, courseUrl). */
    public class ClassSelectCenterUserLabelBean implements Serializable {
        public String tagName;
        public String imgUrl;
        public String courseUrl;
        public boolean isSelected;

        @Override
        public String toString() {
            return tagName;
        }
    }
}
