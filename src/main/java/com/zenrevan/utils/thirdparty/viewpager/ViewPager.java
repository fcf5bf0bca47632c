package com.zenrevan.utils.thirdparty.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager with a hook for subclasses: allowedPosition(position) may change the page a
 * setCurrentItem call goes to.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int allowedPosition(int position) {
        return position;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(allowedPosition(item), smoothScroll);
    }
}
