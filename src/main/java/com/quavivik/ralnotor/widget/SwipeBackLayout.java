package com.quavivik.ralnotor.widget;

public class SwipeBackLayout extends android.widget.FrameLayout {
    public SwipeBackLayout(android.content.Context c) {
        super(c);
    }
    public SwipeBackLayout(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
    }
    public void attachToActivity(Object a0) {}
}
