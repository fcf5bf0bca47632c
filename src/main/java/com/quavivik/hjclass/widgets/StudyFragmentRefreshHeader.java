/*
 * A centred single line of text serving as the refresh layout's pull-to-refresh header. getView
 * gives the layout this TextView itself as the view to place.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** The study home's pull-to-refresh header: one line of text. */
public class StudyFragmentRefreshHeader extends TextView implements RefreshHeader {

    public StudyFragmentRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }
}
