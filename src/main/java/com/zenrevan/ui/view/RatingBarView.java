package com.zenrevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** A star rating whose score is the number of whole stars chosen. */
public class RatingBarView extends RatingBar {
    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScore() {
        return (int) getRating();
    }
}
