/*
 * Shows a node's HTML text inside a bordered scroll view, positioned and sized from the geometry
 * that Helper4TextElement reports. The constructor builds a ScrollView holding a LinearLayout with
 * a single TextView, stores the node as the tag and binds content at once. The listener applies
 * line spacing scaled by ScreenAdapter, sets the converted HTML with link spans and the gravity,
 * then sets bounds. A null text still sets the bounds but leaves the TextView empty. Animation
 * goes through an optional AnimationController created only for animated nodes.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrevan.R;
import com.zenrevan.ui.view.Helper4TextElement;

import core.ContentNode;
import core.Logger2;
import core.ScreenAdapter;
import core.AnimationController;
import core.LayoutParamsFactory;
import core.ElementView;
import core.AnimatedView;
import core.HtmlConverter;

public class EleTextAreaView extends ScrollView implements ElementView,
		AnimatedView {
	private AnimationController animHelper = null;
	/**
	 * A ScrollView may hold only one direct child, so this TextView sits inside a LinearLayout.
	 */
	private TextView textView = null;

	public EleTextAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleTextAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleTextAreaView(Context context, Object tagObj) {
		super(context);
		this.setBackgroundColor(0xEEEEEE);
		textView = new TextView(context);

		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(textView);
		this.setBackgroundResource(R.drawable.zenrevan_text_border);
		linearLayout.setLayoutParams(lllp);
		this.addView(linearLayout);
		setTag(tagObj);

		bindContent();
	}

	private void bindContent() {
		Object obj = getTag();
		if (obj != null && obj instanceof ContentNode) {
			ContentNode node = (ContentNode) obj;

			// Text and geometry arrive only through this listener, and the view's bounds are set
			// nowhere else.
			Helper4TextElement.showTextElement(getContext(), node,
					new Helper4TextElement.TextReadyListener() {

						@Override
						public void onTextReady(String text,
								float lineSpacing, int gravity, int x, int y,
								int width, int height) {
							// With no text, the element still takes its place and size on the
							// page.
							if (text == null) {
								setBounds(x, y, width, height);
								return;
							}
							
							// The extra spacing comes from the node, while the multiplier follows
							// the screen text scale via HtmlConverter.formatSpacing.
							textView.setLineSpacing(lineSpacing,
									HtmlConverter.formatSpacing(ScreenAdapter
											.getInstance(getContext()).getTextScale()));

							Spanned html = HtmlConverter.fromHtml(text);
							// The helper sets the spanned HTML as a SPANNABLE buffer and applies
							// its link spans.
							Helper4TextElement.applyLinkSpans(textView, html,
									TextView.BufferType.SPANNABLE);
							textView.setGravity(gravity);

							setBounds(x, y, width, height);
						}
					});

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

		// Any running view animation is cleared before the controller is released; the tag is
		// cleared first.
		if (animHelper != null) {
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
