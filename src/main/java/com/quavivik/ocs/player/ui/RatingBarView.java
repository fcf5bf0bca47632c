/*
 * A horizontal row of five star characters that holds a rating. A click on a star sets the rating
 * to that star's position, and setRating recolours the stars to match.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Five stars; a tap on the n-th one (while clickable) gives a rating of n. */
public class RatingBarView extends LinearLayout {
    private static final int STARS = 5;
    /**
     * Starts at the full rating; the constructor lights all five stars.
     */
    private int rating = STARS;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(20);
            star.setGravity(Gravity.CENTER);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the bar's own clickable flag, so setClickable(false) on the bar
                    // freezes the rating while taps still reach the stars.
                    if (isClickable()) {
                        setRating(value);
                    }
                }
            });
            addView(star);
        }
        setRating(STARS);
    }

    /**
     * Stars before index rating turn gold and the rest light grey: a rating of 3 lights stars 0 to
     * 2 and greys 3 and 4. The value is stored unclamped, so 0 greys every star and anything above
     * 5 lights them all.
     */
    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.parseColor("#FFB400") : Color.LTGRAY);
        }
    }

    public int getRating() {
        return rating;
    }
}
