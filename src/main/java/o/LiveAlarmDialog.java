/*
 * Builds the live alarm dialog in code. Builder collects optional texts, an icon, a button text
 * and colour, and the listener; create lays them out in a padded white vertical LinearLayout. Each
 * part is added only when set, in the order icon, title, content, tips, and the full-width button
 * always comes last. Texts, icon and colours are read when create runs. The listener, by contrast,
 * is read from the Builder each time the button or cancel fires, so a later setListener still
 * takes effect.
 */
package o;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reminder offered when a live ends (turn on the live alarm): icon, title, content, tips and the button; the
 * button runs the listener's confirm, closing it (back, outside) its cancel.
 */
public class LiveAlarmDialog extends Dialog {
    public interface OnAlarmListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * The constructor is package-private, so code outside this package gets a dialog through
     * Builder.create.
     */
    LiveAlarmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private OnAlarmListener listener;
        private String title;
        /**
         * Zero means no icon, and create then adds no ImageView.
         */
        private int icon;
        private String buttonText;
        /**
         * Zero leaves the button text white.
         */
        private int buttonColor;
        private CharSequence content;
        private CharSequence tips;

        public Builder setListener(OnAlarmListener listener) { this.listener = listener; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setIcon(int drawableRes) { this.icon = drawableRes; return this; }
        public Builder setButtonText(String buttonText) { this.buttonText = buttonText; return this; }
        /** The button's text colour resource. */
        public Builder setButtonColor(int colorRes) { this.buttonColor = colorRes; return this; }
        public Builder setContent(CharSequence content) { this.content = content; return this; }
        public Builder setTips(CharSequence tips) { this.tips = tips; return this; }

        public LiveAlarmDialog create(Context context) {
            final LiveAlarmDialog dialog = new LiveAlarmDialog(context);
            // This is 20 dp converted to pixels for the screen's density, used as padding on all
            // four sides.
            int pad = DisplayUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            if (icon != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(icon);
                root.addView(image);
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(context, title, 18, Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(content)) {
                root.addView(text(context, content, 15, Color.DKGRAY));
            }
            if (!TextUtils.isEmpty(tips)) {
                root.addView(text(context, tips, 13, Color.GRAY));
            }
            Button button = new Button(context);
            // A null text falls back to the common_known string. An empty text is kept as set.
            button.setText(buttonText != null ? buttonText : context.getString(com.quavivik.ralnotor.live.R.string.common_known));
            // The background is always live_app_color, whatever text colour is chosen.
            button.setBackgroundColor(context.getResources().getColor(com.quavivik.ralnotor.live.R.color.live_app_color));
            button.setTextColor(buttonColor != 0 ? context.getResources().getColor(buttonColor) : Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, nothing here closes the dialog: onConfirm receives it and
                    // decides. Without one, the button just dismisses.
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            // Cancel comes from back or a touch outside. Dismiss does not fire this listener, so
            // the button's own dismiss never reaches onCancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel(d);
                    }
                }
            });
            return dialog;
        }

        /**
         * Gives title, content and tips one shared style: centred text sized in sp, with 6 dp of
         * padding above and below.
         */
        private static TextView text(Context context, CharSequence s, float sp, int color) {
            TextView view = new TextView(context);
            view.setText(s);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            int pad = DisplayUtils.dp2px(context, 6);
            view.setPadding(0, pad, 0, pad);
            return view;
        }
    }
}
