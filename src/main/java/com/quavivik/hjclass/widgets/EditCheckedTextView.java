/*
 * CheckedTextView used as an edit toggle: checked shows "取消" (cancel), unchecked shows "编辑"
 * (edit), and every setChecked call is reported to one listener.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

public class EditCheckedTextView extends CheckedTextView {

    private OnEditCheckedListener listener;

    public EditCheckedTextView(Context context) {
        super(context);
    }

    public EditCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor makes taps toggle; a view built with the one-argument
        // constructor changes only through setChecked.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(
            OnEditCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is called on every call, even when the state does not change. It hears
        // about checking before the text changes, and about unchecking after.
        super.setChecked(checked);
        if (checked) {
            if (listener != null) {
                listener.onChecked(true);
            }
            setText("取消");
        }else {
            setText("编辑");
            if (listener != null) {
                listener.onChecked(false);
            }
        }
    }
    public static interface OnEditCheckedListener {
        public void onChecked(boolean isChecked);
    }

}
