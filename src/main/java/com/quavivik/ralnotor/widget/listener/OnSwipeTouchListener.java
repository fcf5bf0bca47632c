package com.quavivik.ralnotor.widget.listener;

public class OnSwipeTouchListener {
    public OnSwipeTouchListener(Object a0) {
    }
    public OnSwipeTouchListener() {
    }
    public void onSwipeBottom() {}
    public void onTouch(android.view.MotionEvent a0) {}
}
