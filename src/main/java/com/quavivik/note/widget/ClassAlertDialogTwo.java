package com.quavivik.note.widget;

import android.content.Context;
import android.view.View;

import com.quavivik.widget.ClassAlertDialog;

/** The two-button alert of the note editors: cancel on the left, confirm on the right. */
public class ClassAlertDialogTwo extends ClassAlertDialog {
    public ClassAlertDialogTwo(Context context) {
        super(context);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setLeftButton(text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }
}
