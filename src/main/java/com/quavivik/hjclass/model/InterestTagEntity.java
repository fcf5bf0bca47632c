package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/** The answer listing every interest label. */
public class InterestTagEntity extends BaseModel {
    public InterestingTagBean data;
}
