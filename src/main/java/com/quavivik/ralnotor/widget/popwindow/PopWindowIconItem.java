package com.quavivik.ralnotor.widget.popwindow;

public class PopWindowIconItem {
    public PopWindowIconItem(int a0, java.lang.String a1, boolean a2) {
    }
    public PopWindowIconItem() {
    }
}
