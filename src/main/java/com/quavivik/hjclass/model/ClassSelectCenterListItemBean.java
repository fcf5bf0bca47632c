package com.quavivik.hjclass.model;

import java.io.Serializable;

import common.ClassSelectCenterAdapter;

/**
 * One module of the class-select centre: its type (one of ClassSelectCenterAdapter.ITEM_TYPES) and
 * its data (null while it is a placeholder). Modules sort in the order of ITEM_TYPES.
 */
public class ClassSelectCenterListItemBean implements Serializable, Comparable<ClassSelectCenterListItemBean> {

    public int itemType;
    public Object data;

    @Override
    public int compareTo(ClassSelectCenterListItemBean other) {
        return Integer.compare(ClassSelectCenterAdapter.indexOf(itemType), ClassSelectCenterAdapter.indexOf(other.itemType));
    }

    @Override
    public String toString() {
        return "module " + itemType + (data == null ? " (no data)" : "");
    }
}
