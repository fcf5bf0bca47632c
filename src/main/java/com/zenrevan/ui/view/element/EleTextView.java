/*
 * Renders a node's HTML text directly in this TextView, with no scroll container around it. The
 * constructor stores the ContentNode as the tag and binds at once: Helper4TextElement supplies
 * text, line spacing, gravity and geometry through its listener, and the view then sets spacing,
 * spanned text, gravity and scaled bounds. A null text sets only the bounds. An
 * AnimationController is created only for animated nodes and receives the play-time, pause and
 * release calls.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrevan.ui.view.Helper4TextElement;

import core.ContentNode;
import core.Logger2;
import core.ScreenAdapter;
import core.AnimationController;
import core.LayoutParamsFactory;
import core.ElementView;
import core.AnimatedView;
import core.HtmlConverter;

public class EleTextView extends TextView implements ElementView, AnimatedView {
	private AnimationController animHelper = null;

	public EleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EleTextView(Context context, Object tagObj) {
		super(context);
		setTag(tagObj);

		bindContent();
	}

	private void bindContent() {
		Object obj = getTag();
		if (obj != null && obj instanceof ContentNode) {
			ContentNode node = (ContentNode) obj;

			Helper4TextElement.showTextElement(getContext(), node,
					new Helper4TextElement.TextReadyListener() {

						@Override
						public void onTextReady(String text,
								float lineSpacing, int gravity, int x, int y,
								int width, int height) {
							// Null text: the element is still placed and sized but shows nothing.
							if (text == null) {
								setBounds(x, y, width, height);
								return;
							}

							// The extra spacing comes from the node; the multiplier follows the
							// screen text scale via HtmlConverter.formatSpacing.
							setLineSpacing(lineSpacing, HtmlConverter
									.formatSpacing(ScreenAdapter.getInstance(getContext()).getTextScale()));

							Spanned html = HtmlConverter.fromHtml(text);
							// EleTextView.this is needed because a plain this here would be the
							// anonymous listener.
							Helper4TextElement.applyLinkSpans(EleTextView.this, html,
									TextView.BufferType.SPANNABLE);
							setGravity(gravity);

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
	public void release() {
		setTag(null);

		// The tag is cleared first, then any running view animation is stopped before the
		// controller is released.
		if (animHelper != null) {
			clearAnimation();
			animHelper.release();
		}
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

	@Override
	public void onPlayTime(int timeCursor) {
		if (animHelper != null) {
			animHelper.onPlayTime(timeCursor);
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

}
