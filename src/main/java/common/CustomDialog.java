/*
 * Builds a confirm dialog with no title bar in code: a vertical layout holds a message view and a
 * row of two buttons, and an optional title view is inserted above the message on the first
 * setTitle. The buttons stay hidden until a setter gives them text and a listener. setLeftButton
 * and setRightButton are other names for the negative and positive setters.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's confirm dialog: a message above a negative and a positive button. */
public class CustomDialog extends Dialog {
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public CustomDialog(Context context) {
        super(context);
        // This has to run before setContentView, which happens at the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels for the current screen, for example 32 px at density 2; the cast drops
        // any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row equally between the visible buttons; when one
        // button is GONE, the other fills the row.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setMessageSize(float sp) {
        message.setTextSize(sp);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    private TextView title;

    /** A title line above the message (the dialog has no title bar). */
    @Override
    public void setTitle(CharSequence text) {
        // Only the first call creates the title; later calls just change its text. It goes in at
        // index 0 of the root layout, above the message.
        if (title == null) {
            title = new TextView(getContext());
            ((LinearLayout) message.getParent()).addView(title, 0);
        }
        title.setText(text);
    }

    public void setTitleSize(float sp) {
        // Does nothing until setTitle has created the title view.
        if (title != null) {
            title.setTextSize(sp);
        }
    }

    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }
}
