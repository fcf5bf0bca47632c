// gen:ralnotor
package com.quavivik.ralnotor.widget;

public class ViewPagerFixed {
    public int getCurrentItem() {
        return 0;
    }
    public void setAdapter(Object a0) {}
    public void setCurrentItem(int a0) {}
    public void setOnPageChangeListener(Object a0) {}
}
