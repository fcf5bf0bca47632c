/*
 * Shows a failed look-up in a full-width popup. setErrorWord fills in the word, and
 * setErrorMsgTextStatus picks the message from a status code. Both setters do nothing until
 * AbsFloatWindow has built popupWindow, so they must be called after it is created.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;

/**
 * A failed look-up: the word and why. Status 4097 is "no network" before asking, 4098 "no
 * definition", 4099 "network error" on the way.
 */
public class ReadDescriptionErrorView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow win) {
        View contentView = View.inflate(context, R.layout.sword_read_word_error, null);
        // Focusable, unlike the menu and loading popups, so it receives key events such as back
        // while it is shown.
        return new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
    }

    public void setErrorWord(String word) {
        if (popupWindow != null) {
            ((TextView) popupWindow.getContentView().findViewById(R.id.read_word_error_word)).setText(word);
        }
    }

    public void setErrorMsgTextStatus(int status) {
        if (popupWindow == null) {
            return;
        }
        TextView msg = (TextView) popupWindow.getContentView().findViewById(R.id.read_word_error_msg);
        // Only 4098 gets the no-definition text. 4097, 4099 and any other status all show the
        // network message.
        msg.setText(status == 4098 ? R.string.sword_no_desc_please_change : R.string.sword_no_neterror);
    }
}
