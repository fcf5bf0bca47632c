/*
 * An ImageSpan that draws its drawable centred on the middle of the text's glyphs rather than on
 * the baseline. Only draw is overridden, so the span's width and line height still come from
 * ImageSpan.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image in a line of text, centred on the text's height. */
public class CenteredImageSpan2 extends ImageSpan {
    public CenteredImageSpan2(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, and (descent + ascent)/2 is the text's middle relative to it, since
        // ascent is negative. Example: ascent -40, descent 10 and a 30 px image give y - 15 - 15,
        // so the image spans y-30 to y, centred at y-15.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
