package com.quavivik.ralnotor.widget.recyclerviewwrapper;

public class BaseAdapterWrapper {
    public BaseAdapterWrapper(android.support.v4.app.FragmentActivity a0, android.support.v7.widget.RecyclerView.Adapter a1) {
    }
    public BaseAdapterWrapper() {
    }
    public void disableLoadMore() {}
    public void notifyDataSetChanged() {}
    public void notifyItemChanged(int a0) {}
    public void notifyItemInserted(int a0) {}
    public void notifyItemRangeChanged(int a0, int a1) {}
    public void notifyItemRangeChanged(int a0, int a1, java.lang.Object a2) {}
    public void notifyItemRemoved(int a0) {}
    public void notifyWrapperDataSetChanged() {}
    public void notifyWrapperItemRangeInserted(int a0, int a1) {}
    public void reset() {}
    public Object setOnLoadListener(com.quavivik.ralnotor.widget.recyclerviewwrapper.AbsAdapterWrapper.OnLoadListener a0) {
        return null;
    }
    public void showLoadComplete(boolean a0) {}
    public void showLoadError() {}
}
