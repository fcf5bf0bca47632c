/*
 * Wraps a ReciteWordsBean payload and a title in a BaseModel.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * 新版 背单词数据层结构
 */
public class ReciteWordsEntity extends BaseModel {
    public String title;
    public ReciteWordsBean data;
}
