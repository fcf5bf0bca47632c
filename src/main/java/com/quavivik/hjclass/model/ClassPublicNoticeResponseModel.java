/*
 * Extends BaseModel with the notice list two levels down, in data.items; each notice pairs
 * bulletin text with a link string.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/** A class's bulletins, newest first. */
public class ClassPublicNoticeResponseModel extends BaseModel {
    /**
     * Either data or its items can be null.
     */
    public ClassPublicNoticeResponseData data;

    public static class ClassPublicNoticeResponseData implements Serializable {
        public List<ClassPublicNotice> items;
    }

    public static class ClassPublicNotice implements Serializable {
        public String bulletin;
        public String bulletinLink;
    }
}
