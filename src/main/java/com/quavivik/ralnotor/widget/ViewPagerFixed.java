package com.quavivik.ralnotor.widget;

public class ViewPagerFixed extends android.support.v4.view.ViewPager {
    public ViewPagerFixed(android.content.Context c) {
        super(c);
    }
    public ViewPagerFixed(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
    }
    public int getCurrentItem() {
        return 0;
    }
    public void setAdapter(Object a0) {}
    public void setCurrentItem(int a0) {}
    public void setOnPageChangeListener(Object a0) {}
}
