/*
 * A RatingBar with no behaviour of its own, built from XML through its (Context, AttributeSet)
 * constructor.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** A programme's star rating. */
public class StarRatingBar extends RatingBar {
    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
