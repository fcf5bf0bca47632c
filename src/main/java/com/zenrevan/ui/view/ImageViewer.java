package com.zenrevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The full-screen picture of the image viewer, fitted inside the screen. */
public class ImageViewer extends ImageView {
    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
