package com.quavivik.supermenu.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/** Reuses views inflated from one layout: put() keeps a view that left its parent, getView() hands one back. */
public class RecyclerBin {

    private final int layoutId;
    private final ArrayDeque<View> views = new ArrayDeque<>();

    public RecyclerBin(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getView(Context context) {
        View v = views.poll();
        return v != null ? v : View.inflate(context, layoutId, null);
    }

    public void put(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        views.push(view);
    }
}
