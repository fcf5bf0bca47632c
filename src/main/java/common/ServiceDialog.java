package common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/**
 * An error dialog that sends the user to customer service: title, message, the error code and a
 * contact button, on the layout given (dialog_title, dialog_message, dialog_error_code,
 * dialog_positive_btn).
 */
public class ServiceDialog extends Dialog {
    private final int layoutId;
    private TextView title;
    private TextView message;
    private TextView errorCode;
    private Button positive;

    public ServiceDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        title = (TextView) findViewById(R.id.dialog_title);
        message = (TextView) findViewById(R.id.dialog_message);
        errorCode = (TextView) findViewById(R.id.dialog_error_code);
        positive = (Button) findViewById(R.id.dialog_positive_btn);
    }

    public void setTitle(CharSequence text) {
        initContent();
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setErrorCode(String code) {
        errorCode.setText(getContext().getString(R.string.prompt_error_code, code));
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }

    /** Hides the parts that were given no text. */
    public void applyLayout() {
        for (TextView v : new TextView[]{title, message, errorCode, positive}) {
            v.setVisibility(v.getText().length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The views of the layout given (initViews), once: the my-class header sets the title first. */
    public void initContent() {
        if (title == null) {
            initViews();
        }
    }

    public void setTitleSize(float sp) {
        title.setTextSize(sp);
    }

    /** The layout's second button (dialog_negative_btn). */
    public void setLeftButton(CharSequence text, View.OnClickListener listener) {
        Button left = (Button) findViewById(R.id.dialog_negative_btn);
        left.setText(text);
        left.setOnClickListener(listener);
    }

    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }
}
