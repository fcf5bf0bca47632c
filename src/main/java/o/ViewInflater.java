/*
 * Passing a null root drops the layout root's own layout parameters, so the caller must attach the
 * returned view itself.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Inflates a layout without a parent. */
public final class ViewInflater {
    private ViewInflater() {
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
