/*
 * Paints a stroked rectangle inside the drawable's bounds. The dash pattern is chosen once, in the
 * constructor, from the line type. Alpha and colour filter go straight to the same Paint.
 */
package common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quavivik.ocs.player.djinni.ElementShapeLineType;

/** A rectangular border of a width and colour, solid, dashed or dotted (NONE draws nothing). */
public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ElementShapeLineType lineType;
    private final int width;

    public BorderDrawable(int width, int color, ElementShapeLineType lineType) {
        this.width = width;
        this.lineType = lineType;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        if (lineType == ElementShapeLineType.DASH) {
            // A dash of four widths and a gap of two; at width 2 that is 8 px on and 4 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{width * 4f, width * 2f}, 0));
        } else if (lineType == ElementShapeLineType.DOT) {
            // Dots are square: on and off are each one width long.
            paint.setPathEffect(new DashPathEffect(new float[]{width, width}, 0));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (width <= 0 || lineType == ElementShapeLineType.NONE) {
            return;
        }
        Rect b = getBounds();
        // The stroke is centred on the rectangle's edge, so insetting by half the width keeps it
        // inside the bounds; width 4 with bounds 0..100 draws the rect from 2 to 98.
        float half = width / 2f;
        canvas.drawRect(b.left + half, b.top + half, b.right - half, b.bottom - half, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, since the interior is never painted and the stroke covers only the edge.
        return PixelFormat.TRANSLUCENT;
    }
}
