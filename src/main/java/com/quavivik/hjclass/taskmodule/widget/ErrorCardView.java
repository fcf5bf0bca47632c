/*
 * Holds an error bubble view, inflated once in the constructor, and lets the caller attach a click
 * listener to it.
 */
package com.quavivik.hjclass.taskmodule.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavivik.hjclass.R;

public class ErrorCardView {
    private Context context;

    private View view;

    public ErrorCardView(Context context) {
        this.context = context;
        // With no parent, the root's XML layout params are not applied, and the caller must add
        // the view to a container itself.
        view = LayoutInflater.from(context).inflate(R.layout.widget_pre_test_error_bubble, null);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    public View getView() {
        return view;
    }
}
