package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** The "learn a language every day" card: its title and items. */
public class LearningForeignLanguageEveryDayBean implements Serializable {
    private String title;
    private List<Item> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getList() {
        return list;
    }

    /** One daily item. */
    public static class Item implements Serializable {
        public String title;
        public String link;
    }
}
