/*
 * Builds a popup holding white text with 24 px padding on a dark translucent background, sized to
 * fit the text.
 */
package core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A note popup: the text on a dark box, closed by touching outside. */
public class PopupFactory {
    public static PopupWindow createPopup(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 24, 24, 24);
        // The last argument makes the popup focusable; together with outside-touchable, a touch
        // outside closes it.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
