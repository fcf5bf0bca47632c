package core;

import android.widget.RelativeLayout;

/** Absolute placement inside a RelativeLayout page. */
public class LayoutParamsFactory {
    public static RelativeLayout.LayoutParams create(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        return lp;
    }
}
