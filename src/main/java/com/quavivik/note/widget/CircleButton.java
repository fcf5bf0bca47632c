/*
 * Draws two circles centred in the view. The inner one is filled with innerCirclePaint at a radius
 * the caller sets. The outer one is a ring drawn with outerCirclePaint, as large as the shorter
 * side allows. Setting either paint or the radius calls invalidate. The getters hand out the live
 * Paint objects, so changing one of them shows only at the next draw.
 */
package com.quavivik.note.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button of the picture editor: a filled inner circle (a colour, or a pen width) and an
 * outer ring that marks the chosen one.
 */
public class CircleButton extends View {
    private Paint innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so no inner circle shows until setInnerCircleRadius is called.
     */
    private float innerCircleRadius;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerCirclePaint.setStyle(Paint.Style.FILL);
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setStrokeWidth(3f);
        // Colour 0 is fully transparent, so the ring is invisible until a caller gives the outer
        // paint a colour.
        outerCirclePaint.setColor(0);
        setClickable(true);
    }

    public Paint getInnerCirclePaint() {
        return innerCirclePaint;
    }

    public void setInnerCirclePaint(Paint paint) {
        innerCirclePaint = paint;
        invalidate();
    }

    public Paint getOuterCirclePaint() {
        return outerCirclePaint;
    }

    public void setOuterCirclePaint(Paint paint) {
        outerCirclePaint = paint;
        invalidate();
    }

    public void setInnerCircleRadius(float radius) {
        innerCircleRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerCircleRadius, innerCirclePaint);
        // Half the shorter side less the stroke width; for example, a 100 by 80 px view with a 3
        // px stroke gives 40 − 3 = 37.
        float outer = Math.min(getWidth(), getHeight()) / 2f - outerCirclePaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, outer, outerCirclePaint);
    }
}
