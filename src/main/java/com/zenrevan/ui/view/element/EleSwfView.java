/*
 * Places a drawing surface with a clear button at the node's scaled position and size, and
 * optionally animates it along the playback timeline. The ContentNode constructor inflates the
 * layout and wires the clear button, then bindContent reads x, y, width and height from the tag
 * and creates an AnimationController only when the node has animation. onPlayTime, pause and
 * release forward to that controller when it exists, and resume does nothing.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenrevan.R;
import com.zenrevan.android.ZenreVanViewPager;
import com.zenrevan.ui.view.DrawImage;

import core.ContentNode;
import core.Logger2;
import core.AttributeReader;
import core.AttributeName;
import core.ScreenAdapter;
import core.AnimationController;
import core.LayoutParamsFactory;
import core.ElementView;
import core.AnimatedView;

public class EleSwfView extends RelativeLayout implements ElementView,
		AnimatedView, ZenreVanViewPager.SwipeTouchTarget, ZenreVanViewPager.PageTouchTarget {
	/**
	 * Null when the node has no animation; every playback and lifecycle method checks for that
	 * before delegating.
	 */
	private AnimationController animHelper = null;
	/**
	 * Drawing canvas taken from the inflated layout; the clear button empties it.
	 */
	private DrawImage drawer;

	public EleSwfView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleSwfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Layout, button wiring and binding all happen at construction, so the view is complete before
	 * it is attached.
	 */
	public EleSwfView(Context context, Object tagObj) {
		super(context);
		setTag(tagObj);
		initView();
		bindContent();
	}

	private void initView() {
		View swfView = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.zenrevan_ele_swf_view_layout, null);
		addView(swfView);
		Button btnClean = (Button) swfView.findViewById(R.id.btnClean);
		drawer = (DrawImage) swfView.findViewById(R.id.eleDrawer);
		btnClean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer.clearCanvas();

			}
		});
	}

	private void bindContent() {
		Object obj = getTag();
		// Missing attributes default to 0, so a node without width or height gives a zero-sized
		// view.
		if (obj != null && obj instanceof ContentNode) {
			ContentNode node = (ContentNode) obj;

			int x = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0);
			int y = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0);
			int width = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0);
			int height = AttributeReader.getInt(node,
					AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0);

			setBounds(x, y, width, height);

			boolean hasAnim = AnimationController.hasAnimation(node);
			if (hasAnim) {
				this.animHelper = new AnimationController(this, node);
			}

		} else {
			Logger2.warn("no content.");
		}
	}

	@Override
	public void onPlayTime(int timeCursor) {
		if (animHelper != null) {
			animHelper.onPlayTime(timeCursor);
		}
	}

	@Override
	public void release() {
		setTag(null);

		if (animHelper != null) {
			// Any running view animation is cleared before the controller is released, and the
			// same order is used in pause.
			clearAnimation();
			animHelper.release();
		}
	}

	@Override
	public void pause() {
		if (animHelper != null) {
			clearAnimation();
			animHelper.pause();
		}
	}

	@Override
	public void resume() {

	}

	/**
	 * x and y are scaled on their own axes, while width and height share scaleSize.
	 */
	private void setBounds(int x, int y, int width, int height) {
		ViewGroup.LayoutParams rlp = LayoutParamsFactory.create(
				ScreenAdapter.getInstance(getContext()).scaleX(x),
				ScreenAdapter.getInstance(getContext()).scaleY(y),
				ScreenAdapter.getInstance(getContext()).scaleSize(width),
				ScreenAdapter.getInstance(getContext()).scaleSize(height));

		setLayoutParams(rlp);
	}

}
