package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** An alert with a title and one button (e.g. "我知道了"); the button runs the given listener. */
public class ClassAlertOneButtonDialog extends HjBaseDialog {

    private final TextView titleText;
    private final TextView button;

    public ClassAlertOneButtonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_class_alert_one_button);
        titleText = (TextView) findViewById(R.id.tv_alert_one_button_title);
        button = (TextView) findViewById(R.id.btn_alert_one_button);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setButton(String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
