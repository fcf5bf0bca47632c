// gen:ralnotor
package com.quavivik.ralnotor.widget.recyclerview.layoutmanager;

public class RecyclerViewLinearLayoutManager {
    public RecyclerViewLinearLayoutManager(android.support.v4.app.FragmentActivity a0) {
    }
    public RecyclerViewLinearLayoutManager() {
    }
}
