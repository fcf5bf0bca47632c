/*
 * Serializable model for the top marketing slots: integer fields, a top banner, a hot section and
 * a list of integer activities.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 顶部营销位
 *
 */
public class ClassSelectDspModel implements Serializable {
    public int topQuickEntry;
    public int middleBanner;
    public ClassSelectDspTopBanner topBanner;
    public ClassSelectDspHot hot;
    public List<Integer> activities;

    /**
     * Both nested classes are inner rather than static, so each instance holds a reference to an
     * enclosing ClassSelectDspModel.
     */
    public class ClassSelectDspTopBanner implements Serializable {
        public List<String> aids;
        public int groupId;
        public int middleBanner;
    }

    public class ClassSelectDspHot implements Serializable {
        public List<Integer> bottom;
        public List<Integer> top;
        public String showAll;
    }
}
