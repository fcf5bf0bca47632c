/*
 * Gives AbsFloatWindow a wrap-content popup built from the loading layout. The popup is
 * non-focusable, so it does not take key focus from the text view.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;

/** The "looking up" popup shown while the dictionary answers. */
public class LoadingView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow win) {
        View contentView = View.inflate(context, R.layout.sword_popup_loading, null);
        return new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
    }
}
