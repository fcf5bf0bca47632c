/*
 * Builds an earthquake warning dialog whose view is laid out in code: a white vertical panel with
 * a bold red centred title, a grey publisher-and-date line, the text, and a full-width button that
 * dismisses it. The Builder collects the strings and create assembles the views. The dialog keeps
 * a landscape flag and sizes its window to half the screen width in landscape, or to its content
 * otherwise, on each show and each orientation change.
 */
package o;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An earthquake warning shown over the live: title, publisher and date, the text and a button that closes it. */
public class EarthQuakeDialog extends Dialog {
    /**
     * Read by applyWidth; setLandscapeMode sets it without resizing, so it takes effect only at
     * the next show.
     */
    private boolean landscape;

    EarthQuakeDialog(Context context) {
        super(context);
    }

    /** In landscape the warning takes half the screen's width (call before show). */
    public void setLandscapeMode() {
        landscape = true;
    }

    /** The screen turned to landscape while the warning shows. */
    public void enterLandscape() {
        landscape = true;
        applyWidth();
    }

    public void exitLandscape() {
        landscape = false;
        applyWidth();
    }

    @Override
    public void show() {
        super.show();
        // Applied on every show, so a flag set earlier by setLandscapeMode is used here.
        applyWidth();
    }

    private void applyWidth() {
        if (getWindow() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On a 2400-pixel-wide screen the landscape width is 1200 pixels; otherwise
            // WRAP_CONTENT lets the window fit its content.
            lp.width = landscape ? dm.widthPixels / 2 : WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private String title;
        private String publisher;
        private String date;
        private String content;

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setPublisher(String publisher) { this.publisher = publisher; return this; }
        public Builder setDate(String date) { this.date = date; return this; }
        public Builder setContent(String content) { this.content = content; return this; }

        public EarthQuakeDialog create(Context context) {
            final EarthQuakeDialog dialog = new EarthQuakeDialog(context);
            int pad = DisplayUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            TextView titleView = text(context, title, 18, Color.RED);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
            // A missing publisher or date becomes empty, so with neither the line holds only the
            // two spaces.
            root.addView(text(context, (publisher == null ? "" : publisher) + "  " + (date == null ? "" : date), 12, Color.GRAY));
            root.addView(text(context, content, 15, Color.DKGRAY));
            Button close = new Button(context);
            close.setText(com.quavivik.ralnotor.live.R.string.common_known);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is final so this listener can dismiss the same instance that create
                    // returns.
                    dialog.dismiss();
                }
            });
            // MATCH_PARENT stretches the button across the panel, inside its 20dp padding.
            root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Each line gets 6dp above and below, so the lines are spaced without extra views.
         */
        private static TextView text(Context context, String s, float sp, int color) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            int pad = DisplayUtils.dp2px(context, 6);
            view.setPadding(0, pad, 0, pad);
            return view;
        }
    }
}
