package com.quavivik.ralnotor.widget.recyclerviewwrapper;

public class AbsAdapterWrapper {
    public static class OnLoadListener {
    
    }
}
