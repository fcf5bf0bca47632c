package com.quavivik.ocs.animation.widget;

import android.graphics.Rect;

/** The part of a box shown by a wipe at a percent: direction 0 from the left, 1 right, 2 top, 3 bottom. */
final class WipeClip {
    private WipeClip() {
    }

    static Rect of(Rect b, int direction, float percent) {
        int w = (int) (b.width() * percent);
        int h = (int) (b.height() * percent);
        switch (direction) {
            case 1:
                return new Rect(b.right - w, b.top, b.right, b.bottom);
            case 2:
                return new Rect(b.left, b.top, b.right, b.top + h);
            case 3:
                return new Rect(b.left, b.bottom - h, b.right, b.bottom);
            default:
                return new Rect(b.left, b.top, b.left + w, b.bottom);
        }
    }
}
