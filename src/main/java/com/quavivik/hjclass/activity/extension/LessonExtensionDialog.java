/*
 * Base of the extension dialogs: it drops the window title and loads one shared layout, and
 * subclasses fill that layout's lines through text(), which also makes each filled view visible.
 * The left button takes its text and click listener together, while the right button's text and
 * listener can also be set separately.
 */
package com.quavivik.hjclass.activity.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** The dialogs of the class extension: a title, lines of text, and one or two buttons. */
class LessonExtensionDialog extends Dialog {

    LessonExtensionDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws; the layout's
        // own title line stands in for the removed window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lesson_extension);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog's title so the text lands in the layout's title line instead of the
        // window title, which is turned off in the constructor.
        text(R.id.tv_extension_dialog_title, title);
    }

    /** Shows a line of the dialog with the given text. */
    void text(int id, CharSequence text) {
        // findViewById works only after the constructor's setContentView, and the id must name a
        // TextView in that layout, or the cast fails.
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        text(R.id.btn_extension_dialog_left, text);
        findViewById(R.id.btn_extension_dialog_left).setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setRightButtonText(text);
        setRightButtonListener(listener);
    }

    public void setRightButtonText(String text) {
        text(R.id.btn_extension_dialog_right, text);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        findViewById(R.id.btn_extension_dialog_right).setOnClickListener(listener);
    }
}
