package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of homework found by a category search. */
public class GlobalSearchHomeWorkModel implements Serializable {
    public List<GlobalSearchHomeWorkItemModel> list;
    public boolean has_more;

    /** One result: its title and the app link it opens. */
    public static class GlobalSearchHomeWorkItemModel implements Serializable {
        public String title;
        public String scheme_url;
    }
}
