/*
 * A LinearLayoutManager that can be made from a Context or a FragmentActivity and lays out items
 * exactly as its base class does.
 */
package com.quavivik.ralnotor.widget.recyclerview.layoutmanager;

public class RecyclerViewLinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    public RecyclerViewLinearLayoutManager(android.content.Context c) {
        super(c);
    }
    public RecyclerViewLinearLayoutManager(android.support.v4.app.FragmentActivity a0) {
        super(a0);
    }
}
