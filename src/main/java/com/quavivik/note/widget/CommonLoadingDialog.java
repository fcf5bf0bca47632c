/*
 * Builds its content once in the constructor as a horizontal row of a spinner followed by a text
 * view. setLoadingText only swaps that view's text, so it can be called before the dialog shows or
 * while it shows.
 */
package com.quavivik.note.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while something is saved or sent. */
public class CommonLoadingDialog extends Dialog {
    private final TextView text;

    public CommonLoadingDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        box.addView(text);
        setContentView(box);
    }

    public void setLoadingText(CharSequence loadingText) {
        text.setText(loadingText);
    }
}
