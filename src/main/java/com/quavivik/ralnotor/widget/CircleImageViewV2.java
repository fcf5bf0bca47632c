/*
 * Clips the ImageView's drawing to the largest circle centred in the view. The path is rebuilt on
 * every draw, so a change of size needs no extra handling.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image shown in a circle (the largest one the view holds, centred), e.g. a head picture. */
public class CircleImageViewV2 extends ImageView {
    /**
     * Reused across draws so no Path is allocated per frame; reset before each use.
     */
    private final Path clip = new Path();

    public CircleImageViewV2(Context context) {
        super(context);
    }

    public CircleImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side: a 200x100 view gets a circle of radius 50 centred
        // at (100, 50).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The clip sits between save and restore, so it limits only the image drawing, not what is
        // drawn after onDraw.
        super.onDraw(canvas);
        canvas.restore();
    }
}
