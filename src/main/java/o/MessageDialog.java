/*
 * Builds the dialog's view in code: a white vertical column with a message line above a full-width
 * button. The screen fills in the text, the button label and the tap action afterwards through
 * setMessage and setButton.
 */
package o;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.widgets.HjBaseDialog;

/** A message with one button; the screen gives the button's text and what a tap does. */
public class MessageDialog extends HjBaseDialog {
    private final TextView messageView;
    private final Button button;

    public MessageDialog(Context context) {
        super(context);
        // 20 dp in pixels. At density 3 the pad is 60 px on the left, top and right, and the
        // bottom gets half of that, 30 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        root.addView(messageView);
        button = new Button(context);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButton(String text, View.OnClickListener listener) {
        // Replaces any earlier listener. A tap does only what the given listener does.
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
