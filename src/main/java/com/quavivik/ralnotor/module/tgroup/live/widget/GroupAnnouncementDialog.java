/*
 * Both setters must run before the dialog is built. onSaveInstanceState writes the two values into
 * the bundle, and when the fragment is recreated onCreateDialog reads them back before building a
 * title-less dialog whose whole content is one padded text view.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** A group's announcement over the live room, at the given distance from the top; a tap closes it. */
public class GroupAnnouncementDialog extends DialogFragment {
    private String announcement;
    private int positionY;

    public void setGroupAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAnnouncementPosition(int y) {
        this.positionY = y;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("announcement", announcement);
        outState.putInt("positionY", positionY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setters are not called again, so without this read the text would
        // be null and the offset 0.
        if (savedInstanceState != null) {
            announcement = savedInstanceState.getString("announcement");
            positionY = savedInstanceState.getInt("positionY");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(getActivity());
        text.setText(announcement);
        text.setBackgroundColor(0xCC000000);
        text.setTextColor(0xFFFFFFFF);
        // 12 dp in pixels: at a density of 2 the padding is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // dismissAllowingStateLoss lets the tap close the dialog even after the activity's state
        // was saved, where a plain dismiss may fail.
        text.setOnClickListener(v -> dismissAllowingStateLoss());
        dialog.setContentView(text);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With top gravity, lp.y is the offset down from the top edge in pixels, so positionY
            // must be given in pixels.
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.y = positionY;
            window.setAttributes(lp);
        }
        return dialog;
    }
}
