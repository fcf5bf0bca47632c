/*
 * Lays category icons out in a five-column grid; tapping a cell opens that category's link, and
 * setCategories passes a new list to the adapter. onMeasure measures the grid as tall as all its
 * rows, so it can sit inside a scrolling parent without scrolling itself.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavivik.hjclass.newclassselectcenter.adapter.ClassSelectCenterCategoryAdapter;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSeleCtcategoryIconModel;

import java.util.List;

import o.FreeClassLauncher;

/**
 * The category entries of the class-select centre: icons in rows of five, each opening its
 * category link. It is as tall as its rows, since it sits in a scrolling list.
 */
public class ClassSelectHeadCategoryView extends GridView {

    private final ClassSelectCenterCategoryAdapter adapter;

    public ClassSelectHeadCategoryView(Context context) {
        this(context, null);
    }

    public ClassSelectHeadCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(5);
        adapter = new ClassSelectCenterCategoryAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                // Items of any other type are ignored, so tapping them does nothing.
                if (item instanceof ClassSeleCtcategoryIconModel) {
                    FreeClassLauncher.open(getContext(), ((ClassSeleCtcategoryIconModel) item).categoryLink);
                }
            }
        });
    }

    public void setCategories(List<ClassSeleCtcategoryIconModel> categories) {
        adapter.setCategories(categories);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound of Integer.MAX_VALUE >> 2 lets the grid take the full height of its
        // rows; the shift keeps the size within the bits a MeasureSpec has beside its two mode
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
