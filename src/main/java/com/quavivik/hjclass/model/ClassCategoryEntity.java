package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * Answer of classcenter/GetSubCategoryConfig: the category with its sub-categories.
 */
public class ClassCategoryEntity extends BaseModel {
    public ClassCategoryModel content;
}
