package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** A five-star rating display; setStar sets how many stars (halves allowed) are filled. */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context) {
        super(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
