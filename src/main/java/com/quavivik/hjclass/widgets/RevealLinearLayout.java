/*
 * A LinearLayout that can draw one child, revealInfo's target, clipped to a circle whose size
 * follows revealRadius. The caller calls setRevealInfo, then startReveal, then repeated
 * setRevealRadius calls that redraw the target's bounds, then endReveal, which removes the clip
 * and redraws.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import common.ClipRegion;
import common.ClipRegionFactory;
import common.RevealView;

/**
 * LinearLayout，实现了 {@link RevealView} 接口，可实现 Reveal 动画效果
 */
public class RevealLinearLayout extends LinearLayout implements RevealView {

	/**
	 * Holds the target's hit rectangle from the last setRevealRadius, so endReveal redraws the
	 * same area.
	 */
	private final Rect hitRect = new Rect();

	private boolean isRevealing;

	private float revealRadius;

	private RevealInfo revealInfo;

	private Path clipPath = new Path();

	public RevealLinearLayout(Context context) {
		this(context, null);
	}

	public RevealLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RevealLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	public void startReveal() {
		isRevealing = true;
	}

	@Override
	public void endReveal() {
		isRevealing = false;
		invalidate(hitRect);

	}

	@Override
	public void resetReveal() {
		endReveal();
	}

	@Override
	public void setRevealRadius(float radius) {
		revealRadius = radius;
		// setRevealInfo must have been called with a target before this, because getTarget is used
		// without a null check.
		revealInfo.getTarget().getHitRect(hitRect);
		invalidate(hitRect);

	}

	@Override
	public float getRevealRadius() {
		return revealRadius;
	}

	@Override
	public void setRevealInfo(RevealInfo revealInfo) {
		this.revealInfo = revealInfo;
	}

	@Override
	public ClipRegion getRevealClipPath() {
		// Returns a clip region only while no reveal is running and a target is set; in all other
		// cases it returns null.
		if (revealInfo != null && revealInfo.hasTarget() && isRevealing == false) {

			return ClipRegionFactory.create(revealInfo.getTarget(),
					revealInfo.centerX, revealInfo.centerY, revealInfo.startRadius, revealInfo.endRadius);
		}
		return null;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Children other than the target, and every child while no reveal runs, draw normally.
		// While revealing, revealInfo must be set, because it is read for each child.
		if (!isRevealing || child != revealInfo.getTarget()) {
			return super.drawChild(canvas, child, drawingTime);
		} else {
			// Saving and restoring around the circular clip keeps it from affecting children drawn
			// after the target.
			int save = canvas.save();
			clipPath.reset();
			clipPath.addCircle(revealInfo.centerX, revealInfo.centerY, revealRadius,
					Path.Direction.CW);
			canvas.clipPath(clipPath);
			boolean retValue = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(save);
			return retValue;
		}
	}
}
