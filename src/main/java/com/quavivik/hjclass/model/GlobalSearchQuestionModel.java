package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** One page of questions found by a category search. */
public class GlobalSearchQuestionModel implements Serializable {
    public List<GlobalSearchQuestionItemModel> list;
    public boolean has_more;

    /** One result: its title and the app link it opens. */
    public static class GlobalSearchQuestionItemModel implements Serializable {
        public String title;
        public String scheme_url;
    }
}
