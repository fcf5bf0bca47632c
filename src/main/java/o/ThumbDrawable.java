package o;

import android.graphics.drawable.GradientDrawable;

import shared.OCSRuntime;

/** A round seek bar thumb of a colour resource and a size in pixels. */
public class ThumbDrawable extends GradientDrawable {
    public ThumbDrawable(int colorRes, int size) {
        setShape(OVAL);
        setColor(OCSRuntime.getInstance().getApplication().getResources().getColor(colorRes));
        setSize(size, size);
    }
}
