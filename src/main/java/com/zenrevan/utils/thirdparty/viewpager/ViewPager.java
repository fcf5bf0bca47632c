package com.zenrevan.utils.thirdparty.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager with two hooks for subclasses: ˋ(position) may change the page a
 * setCurrentItem call goes to, and ˎ() is the current page.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int ˋ(int position) {
        return position;
    }

    public int ˎ() {
        return getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(ˋ(item), smoothScroll);
    }
}
