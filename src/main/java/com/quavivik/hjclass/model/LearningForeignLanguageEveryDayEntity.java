package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/** The "learn a language every day" card answer. */
public class LearningForeignLanguageEveryDayEntity extends BaseModel {
    public LearningForeignLanguageEveryDayBean data;
}
