package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of courses found by a category search. */
public class GlobalSearchCourseModel implements Serializable {
    public List<GlobalSearchCourseItemModel> list;
    public boolean has_more;

    /** One result: its title and the app link it opens. */
    public static class GlobalSearchCourseItemModel implements Serializable {
        public String title;
        public String scheme_url;
    }
}
