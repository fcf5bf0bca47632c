// gen:ralnotor
package com.quavivik.ralnotor.widget;

public class SwipeBackLayout {
    public void attachToActivity(Object a0) {}
}
