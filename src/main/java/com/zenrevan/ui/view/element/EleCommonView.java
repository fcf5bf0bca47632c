/*
 * A positioned element that inflates the audio layout. It places itself at the node's scaled x and
 * y, keeps wrap-content size, and drives an AnimationController when the node declares an
 * animation. onPlayTime forwards playback progress to the controller. pause and release clear the
 * running view animation before handing off to the controller.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenrevan.R;

import java.util.Locale;

import core.AnimatedView;
import core.AnimationController;
import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.ElementView;
import core.LayoutParamsFactory;
import core.Logger2;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;

public class EleCommonView extends RelativeLayout implements ElementView, AnimatedView
{

	/**
	 * Null unless the node declares an animation; every later use is guarded.
	 */
	private AnimationController animator=null;

	/**
	 * The tag is set before setup, because setup reads its content node from it.
	 */
	public EleCommonView(Context context, Object tag) {
		super(context);
		setTag(tag);
		setup();
	}

	/**
	 * Neither constructor that takes an AttributeSet runs setup, so the layout, position and
	 * animator are never set.
	 */
	public EleCommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void setup()
	{
		LayoutInflater mInflate  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=mInflate.inflate(R.layout.zenrevan_ele_audio_layout, null);
		addView(root);

		Object tag=getTag();
		if (tag!=null && tag instanceof ContentNode){
			ContentNode contentNode=(ContentNode)tag;
			ContentNode urlNode= null;
			urlNode = contentNode.getChildByIndex(TagName.TAG_URL.toString(), 0);
			if (urlNode!=null){
				String url = StringUtils.trim(urlNode.getText());
				// A url child with empty text ends setup here, so neither the position nor the
				// animator is set. A missing url child skips this block and continues.
				if (StringUtils.isEmpty(url)) return;
				if (url.toLowerCase(Locale.getDefault()).startsWith("http")){
					loadRemoteImage(url);
				}else {
					String currentPath=PreferenceStore.getString(getContext(), "current_lesson_path", null);
				}
			}

			// Missing attributes default to 0, which puts the view at the scaled origin.
			int x= AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0);
			int y=AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0);

			setPosition(x, y);

			// With no declared animation, animator stays null, and onPlayTime, pause and release do
			// nothing to it.
			if(AnimationController.hasAnimation(contentNode)){
				animator=new AnimationController(this, contentNode);
			}

		}else{
			Logger2.warn("no content.");
		}
	}

	private void loadRemoteImage(String url){

	}

	@Override
	public void onPlayTime(int progress) {
		if (animator!=null) {
			animator.onPlayTime(progress);
		}
	}

	@Override
	public void release() {
		// The tag is cleared even without an animator; clearAnimation comes before the controller
		// is released.
		setTag(null);
		if (animator!=null){
			clearAnimation();
			animator.release();
		}

	}

	@Override
	public void pause() {
		if (animator!=null) {
			clearAnimation();
			animator.pause();
		}
	}

	@Override
	public void resume() {

	}

	/**
	 * Only the origin is scaled, per axis, through scaleX and scaleY; the size stays wrap-content.
	 * For example, x=100 becomes scaleX(100).
	 */
	private void setPosition(int x, int y)
	{
		setLayoutParams(LayoutParamsFactory.create(ScreenAdapter.getInstance(getContext()).scaleX(x),
				ScreenAdapter.getInstance(getContext()).scaleY(y),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}


	
	
	
	
}
