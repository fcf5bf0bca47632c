/*
 * Shows a looping frame animation with no text. The constructor inflates widget_no_message_loading
 * and starts the pull-to-refresh animation on its loading_cat_iv image as soon as the view is
 * built.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.hjclass.R;

public class LoadingNoMessageWidget4PullToRefreshView extends RelativeLayout {

    Context context = null;
    
    public LoadingNoMessageWidget4PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    private void initView() {
    	LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.widget_no_message_loading, this);
        
        ImageView loadingCat = (ImageView) findViewById(R.id.loading_cat_iv);
        loadingCat.setBackgroundResource(R.drawable.hjclass_pull_to_refresh_anim);
        // The background must be set first so that getBackground returns it. The cast holds only
        // if hjclass_pull_to_refresh_anim is an animation-list.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingCat.getBackground();
        animationDrawable.start();
    }
}
