package com.quavivik.hjclass.model;

import com.quavivik.hjclass.enums.ClassFlagEnum;

import java.io.Serializable;

/**
 * Conditions and paging of the class-center list (ClassListLoader). requestPageIndex is the page
 * to load next; pageIndex the last page that brought rows.
 */
public class ClassFilter implements Serializable {
    public int categoryId;
    public ClassFlagEnum classFlag = ClassFlagEnum.NULL;
    public String keyword;
    public int orderBy;
    public int orderDir;
    public int pageSize = 20;
    public int pageIndex = 0;
    public int requestPageIndex = 1;
    public int lastDataSize = 0;

    /** A keyword search is never served from the cache. */
    public boolean alwaysRequestServer() {
        return keyword != null && keyword.trim().length() > 0;
    }

    /** The page brought rows: it becomes the current page and the next one is requested next. */
    public void updateStatus() {
        pageIndex = requestPageIndex;
        requestPageIndex++;
    }

    public void resetPageIndex() {
        pageIndex = 0;
        requestPageIndex = 1;
        lastDataSize = 0;
    }

    public String getValidKeyword() {
        return keyword == null ? "" : keyword.trim();
    }

    /** Cache sign of these conditions, so different filters are cached apart. */
    public String getSign(String prefix) {
        return prefix + "_" + categoryId + "_" + classFlag.getCode() + "_" + getValidKeyword() + "_" + orderBy + "_" + orderDir;
    }
}
