/*
 * Builds the tip dialog in code: Builder collects the optional parts, and create lays them out top
 * to bottom in a white, padded vertical LinearLayout, adding each part only when it is set.
 * Content and button colours are resource ids resolved at create time, with zero meaning the
 * default colour. The confirm button hands the dialog to the listener, which must dismiss it
 * itself, or dismisses it when no listener is set. show is create followed by Dialog.show.
 */
package common;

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

import o.DisplayUtils;

/**
 * The live room's one-button tip (a live about to be stopped by a restriction, the check-in after a live, the
 * WeChat reminder): icons, title, content, a hint and the confirm button, which runs its listener (or closes).
 */
public class StopLiveK12TipAlertDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    /**
     * Package-private, so code outside the common package gets the dialog only through Builder.
     */
    StopLiveK12TipAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private String confirmText;
        private CharSequence content;
        private int contentColor;
        private float contentSize;
        private int icon;
        private int secondaryIcon;
        private String title;
        private int buttonColor;
        private CharSequence hint;
        /**
         * Unset fields keep Java defaults, null texts and zero ids and size, which create treats
         * as absent or as the default.
         */
        private OnConfirmListener listener;

        public Builder setConfirmText(String confirmText) { this.confirmText = confirmText; return this; }
        public Builder setContent(CharSequence content) { this.content = content; return this; }
        /** The content's colour resource. */
        public Builder setContentColor(int colorRes) { this.contentColor = colorRes; return this; }
        /** The content's size in sp. */
        public Builder setContentSize(float sp) { this.contentSize = sp; return this; }
        public Builder setIcon(int drawableRes) { this.icon = drawableRes; return this; }
        public Builder setSecondaryIcon(int drawableRes) { this.secondaryIcon = drawableRes; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        /** The confirm button's text colour resource. */
        public Builder setButtonColor(int colorRes) { this.buttonColor = colorRes; return this; }
        public Builder setHint(CharSequence hint) { this.hint = hint; return this; }
        public Builder setOnConfirmListener(OnConfirmListener listener) { this.listener = listener; return this; }

        public StopLiveK12TipAlertDialog create(Context context) {
            final StopLiveK12TipAlertDialog dialog = new StopLiveK12TipAlertDialog(context);
            // 20 dp on every side, converted to pixels for this screen's density.
            int pad = DisplayUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            // The icon row is added only if at least one icon is set; a zero id is skipped, so a
            // lone secondary icon sits centred by itself.
            if (icon != 0 || secondaryIcon != 0) {
                LinearLayout icons = new LinearLayout(context);
                icons.setGravity(Gravity.CENTER);
                for (int res : new int[]{icon, secondaryIcon}) {
                    if (res != 0) {
                        ImageView image = new ImageView(context);
                        image.setImageResource(res);
                        icons.addView(image);
                    }
                }
                root.addView(icons);
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(context, title, 18, Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(content)) {
                // A size of zero or less falls back to 15 sp and a colour of zero to dark grey;
                // the one-argument getColor resolves the resource without a theme.
                TextView contentView = text(context, content, contentSize > 0 ? contentSize : 15,
                        contentColor != 0 ? context.getResources().getColor(contentColor) : Color.DKGRAY);
                root.addView(contentView);
            }
            if (!TextUtils.isEmpty(hint)) {
                root.addView(text(context, hint, 13, Color.GRAY));
            }
            Button confirm = new Button(context);
            // Without confirmText the button reads common_known from the live module's strings;
            // its background is always the live app colour.
            confirm.setText(confirmText != null ? confirmText : context.getString(com.quavivik.ralnotor.live.R.string.common_known));
            confirm.setBackgroundColor(context.getResources().getColor(com.quavivik.ralnotor.live.R.color.live_app_color));
            confirm.setTextColor(buttonColor != 0 ? context.getResources().getColor(buttonColor) : Color.WHITE);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open until the listener closes it.
                    if (listener != null) {
                        listener.onConfirm(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // The confirm button is added at full width below every other part.
            root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public StopLiveK12TipAlertDialog show(Context context) {
            StopLiveK12TipAlertDialog dialog = create(context);
            dialog.show();
            return dialog;
        }

        /**
         * Each text line is centred, sized in sp so it follows the user's font scale, with 6 dp of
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
