package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of live classes found by a category search. */
public class GlobalSearchCCLiveModel implements Serializable {
    public List<GlobalSearchCCLiveItemModel> list;
    public boolean has_more;

    /** One result: its title and the app link it opens. */
    public static class GlobalSearchCCLiveItemModel implements Serializable {
        public String title;
        public String schemeUrl;
    }
}
