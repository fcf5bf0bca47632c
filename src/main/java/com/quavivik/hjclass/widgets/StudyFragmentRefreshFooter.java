/*
 * A centred single line of text serving as the refresh layout's load-more footer. getView gives
 * the layout this TextView itself to show.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The study home's load-more footer: one line of text. */
public class StudyFragmentRefreshFooter extends TextView implements RefreshFooter {

    public StudyFragmentRefreshFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("加载更多");
    }

    @Override
    public View getView() {
        return this;
    }
}
