/*
 * Inflates widget_no_message_loading into this RelativeLayout, gives its loading image an
 * animation background and starts that animation during construction.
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

public class LoadingNoMessageWidget extends RelativeLayout { 
    Context context = null; 
     
	/**
	 * This is the only constructor, so code that creates the widget directly must pass an
	 * AttributeSet argument.
	 */
	public LoadingNoMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		// 加载布局并启动加载动画
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.widget_no_message_loading, this);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.loading_cat_iv);
		// Setting xml_loading_anim as the background first is what makes the AnimationDrawable
		// cast below hold, whatever background the layout gave the image.
		imageView.setBackgroundResource(R.anim.xml_loading_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();  
		animationDrawable.start();
	}
}
