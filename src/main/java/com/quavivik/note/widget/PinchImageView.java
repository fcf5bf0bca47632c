/*
 * Shows a picture fit-centred in the view, with an extra zoom kept in zoom and scale. Pinch
 * gestures update both and re-apply the combined matrix, and layout re-applies it after size
 * changes.
 */
package com.quavivik.note.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** A picture that two fingers zoom (1x to 4x) about the pinch point; a tap still clicks. */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps first, then scales zoom only by the ratio to the old factor. At 3x a
                // factor of 2 clamps to 4, so zoom grows by 4/3 about the pinch focus.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(fitted());
                return true;
            }
        });
    }

    /**
     * Fit-centre is rebuilt from the current size on each call, and zoom is applied after it in
     * view coordinates. With no drawable or a zero width, only zoom is used.
     */
    private Matrix fitted() {
        Matrix m = new Matrix();
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            float s = Math.min(getWidth() / w, getHeight() / h);
            m.postScale(s, s);
            m.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
        }
        m.postConcat(zoom);
        return m;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fitted());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Pinch and multi-finger events stop here so they don't click; single-finger ones reach
        // ImageView's click handling.
        if (detector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
