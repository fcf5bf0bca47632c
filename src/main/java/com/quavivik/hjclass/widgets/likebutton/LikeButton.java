/*
 * The liked state and the image change only through setLiked; a click never toggles them. The
 * constructor does not register the view as its own click listener, so onClick runs only where a
 * caller passes it to setOnClickListener.
 */
package com.quavivik.hjclass.widgets.likebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.quavivik.hjclass.R;

/** A praise mark: a heart that is filled when liked; a click plays the like effect (a short pop) when liked. */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every new button starts with the unliked image.
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.like_button_liked : R.drawable.like_button_unliked);
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        if (!liked) {
            return;
        }
        // Grows from half size to full size around the centre over 300 ms.
        ScaleAnimation pop = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        startAnimation(pop);
    }
}
