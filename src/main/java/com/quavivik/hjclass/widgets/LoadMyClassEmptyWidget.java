/*
 * Inflates widget_myclass_empty into this RelativeLayout and starts the frame animation on its
 * loading image while the view is being built, so nothing needs calling afterwards.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.hjclass.R;

public class LoadMyClassEmptyWidget extends RelativeLayout { 
    Context context = null; 
     
    public LoadMyClassEmptyWidget(Context context) {
        this(context, null);
    }
    
	public LoadMyClassEmptyWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		// 加载布局并启动加载动画
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.widget_myclass_empty, this);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.loading_cat_iv);
		// The cast needs loading_cat_iv to already have an animation-list background from the
		// layout, because this class never sets one itself.
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();  
		animationDrawable.start();
	}
}
