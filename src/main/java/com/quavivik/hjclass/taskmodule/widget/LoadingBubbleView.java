/*
 * Wraps an inflated loading bubble layout whose image field ButterKnife binds in the constructor.
 * getAnimatedView starts the image's frame animation, if it has one, and returns the same view on
 * every call.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;


public class LoadingBubbleView {
    @Bind(R.id.loading_bubble)
    ImageView loadingBubble;

    private Context context;

    private View view;

    public LoadingBubbleView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_loading_bubble, null);
        // Must follow inflation, because binding looks up loadingBubble inside view;
        // getAnimatedView relies on that field being set.
        ButterKnife.bind(this, view);
    }

    public View getAnimatedView() {
        // A drawable that is not an AnimationDrawable is shown as it is, with no animation.
        Drawable drawable = loadingBubble.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        return view;
    }

}
