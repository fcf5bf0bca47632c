package com.quavivik.hjclass.adapter.model;

/** One row of a consolidation list: its type and its data. */
public class ConsolidateInfoItem {
    /** The live lesson's own row; data is a LiveLessonBasicInfo. */
    public static final int TYPE_LIVE_INFO = 1111;
    /** A single item; data is a PackageItemsBean. */
    public static final int TYPE_NORMAL = 2222;
    /** A strength package; data is a StrengthPackagesBean. */
    public static final int TYPE_STRENGTH_PACKAGE = 3333;

    public int type;
    public Object data;

    public ConsolidateInfoItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
