package com.quavivik.hjclass.activity.classselect;

import android.os.Bundle;

import com.quavivik.hjclass.enums.ClassFlagEnum;

/**
 * A page of the class centre list: built with -1 it lists the hot classes, with a category code
 * that category's classes (0: all); refreshDataByClassCode lists another category.
 */
public class ClassSelectCenterListFragment extends ClassCenterListFragment {
    private int classCode;

    public ClassSelectCenterListFragment() {
        this(0);
    }

    public ClassSelectCenterListFragment(int classCode) {
        this.classCode = classCode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (mFilter == null) {
            setCondition(Math.max(classCode, 0), classCode < 0 ? ClassFlagEnum.HOT : ClassFlagEnum.NULL, null, 0, 0);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void refreshDataByClassCode(int classCode) {
        this.classCode = classCode;
        setCondition(classCode, ClassFlagEnum.NULL, null, 0, 0);
        if (mListView != null) {
            refresh();
        }
    }
}
