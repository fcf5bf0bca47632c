/*
 * Wraps one list of categories; each category keeps its id and name as strings.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** The first-run guide's recommended categories. */
public class GuideRecommendCategoryModel implements Serializable {

    /**
     * Stays null unless set.
     */
    public List<GuideRecommendCategoryItemModel> category_list;

    public static class GuideRecommendCategoryItemModel implements Serializable {
        public String category_id;
        public String category_name;
    }
}
