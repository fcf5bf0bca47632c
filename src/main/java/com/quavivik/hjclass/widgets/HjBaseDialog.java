package com.quavivik.hjclass.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The app's base dialog: no title bar. Subclasses change the window in configureWindow(), which runs
 * before any content is set.
 */
public class HjBaseDialog extends Dialog {

    public HjBaseDialog(Context context) {
        super(context);
        configureWindow();
    }

    public HjBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        configureWindow();
    }

    protected void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Clear window background, so the content's own shape shows. */
    public void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void initDialog() {
        initWindow();
    }

    public void initStyle() {
        initWindow();
    }

    public void adjustWindow() {
        initWindow();
    }
}
