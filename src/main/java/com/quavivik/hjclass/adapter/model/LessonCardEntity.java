package com.quavivik.hjclass.adapter.model;

/** The lesson card answer. */
public class LessonCardEntity extends BaseModel {
    public LessonCardModel data;
}
