package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of my classes found by a category search. */
public class GlobalSearchClassModel implements Serializable {
    public List<GlobalSearchClassItemModel> list;
    public boolean has_more;

    /** One result: its title and the app link it opens. */
    public static class GlobalSearchClassItemModel implements Serializable {
        public String title;
        public String scheme_url;
    }
}
