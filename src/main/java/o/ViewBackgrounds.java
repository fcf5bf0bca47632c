package o;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** The background of the media elements' bars: a light rounded box. */
public final class ViewBackgrounds {
    private ViewBackgrounds() {
    }

    public static Drawable getBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor("#F2F2F2"));
        d.setCornerRadius(ScreenScale.getInstance().scaleX(6));
        return d;
    }
}
