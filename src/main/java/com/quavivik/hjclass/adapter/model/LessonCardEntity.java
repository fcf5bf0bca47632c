package com.quavivik.hjclass.adapter.model;

/** The lesson card answer. */
public class LessonCardEntity extends BaseModel {
    public LessonCardModel data;
    /** The card's title and link, set from the card configuration. */
    public String title;
    public String url;
}
