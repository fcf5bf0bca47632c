/*
 * Holds the picture ads placed among the class-select centre's tabs, each with an image and a
 * target URL.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;
import java.util.List;

/** Picture ads shown among the class-select centre's tabs. */
public class ClassSelectCenterTagPicADModel implements Serializable {

    private List<ClassSelectCenterPicTagsBean> tags;

    public List<ClassSelectCenterPicTagsBean> getTags() {
        return tags;
    }

    public static class ClassSelectCenterPicTagsBean implements Serializable {
        private String tagImage;
        private String tagUrl;

        public String getTagImage() {
            return tagImage;
        }

        public String getTagUrl() {
            return tagUrl;
        }
    }

    @Override
    public String toString() {
        // Reports only the count, with a null list counted as 0; three ads give "picture tags 3".
        return "picture tags " + (tags == null ? 0 : tags.size());
    }
}
