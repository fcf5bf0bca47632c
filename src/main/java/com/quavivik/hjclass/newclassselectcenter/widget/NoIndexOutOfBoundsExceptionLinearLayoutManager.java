package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives RecyclerView's "Inconsistency detected" index error,
 * which a list changed and notified out of step can raise during layout.
 */
public class NoIndexOutOfBoundsExceptionLinearLayoutManager extends LinearLayoutManager {

    public NoIndexOutOfBoundsExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
