/*
 * Serializable holder pairing a level string with the picture-book lessons listed under it.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * kids 绘本结果Bean
 */
public class KidsPictureBookResultBean implements Serializable {

    /**
     * 等级
     */
    public String level;

    /**
     * Left null when never assigned, so callers should null-check before iterating.
     */
    public List<KidsPictureBookBean> items;
}
