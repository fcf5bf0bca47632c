/*
 * Builds a centred toast whose custom view is an icon stacked over white text in a translucent
 * black box. makeToast is the same call under a second name. The toast is returned without being
 * shown, so callers call show().
 */
package com.quavivik.note.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** A toast with an icon above its text (saved, failed, deleted, added). */
public class NoteToast {
    public static Toast makeText(Context context, int iconRes, CharSequence text, int duration) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // An alpha of 0xCC (204 of 255) makes the black box about 80 percent opaque.
        box.setBackgroundColor(0xCC000000);
        // 16 dp in pixels; for example, a density of 2.0 gives 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        box.addView(icon);
        TextView label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setText(text);
        box.addView(label);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(box);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static Toast makeToast(Context context, int iconRes, CharSequence text, int duration) {
        return makeText(context, iconRes, text, duration);
    }
}
