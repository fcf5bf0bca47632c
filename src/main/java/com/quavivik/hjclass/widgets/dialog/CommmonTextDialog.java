/*
 * Wraps the dialog_common_text layout as a dialog with a title, a summary and two text buttons,
 * looking up the four views once in the constructor. Each setter returns the same dialog so calls
 * can be chained, for example setTitleText(...).setLeftText(...).show(). The show and hide methods
 * return nothing and so end a chain.
 */
package com.quavivik.hjclass.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.HjBaseDialog;

public class CommmonTextDialog extends HjBaseDialog {

    private TextView       titleView;
    private TextView       summaryView;
    private TextView       leftButton;
    private TextView       rightButton;

    public CommmonTextDialog(Context context) {
        super(context);
        // The views are only found after setContentView in initViews, so a setter called before
        // this point would hit null fields; running it here makes the setters usable right after
        // construction.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_common_text);

        titleView = (TextView) findViewById(R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        leftButton = (TextView) findViewById(R.id.leftBtn);
        rightButton = (TextView) findViewById(R.id.rightBtn);
    }

    public CommmonTextDialog setTitleText(String msg) {
        titleView.setText(msg);
        return this;
    }

    /**
     * The int overloads take string resource IDs, which TextView resolves against the context's
     * resources.
     */
    public CommmonTextDialog setTitleText(int resId) {
        titleView.setText(resId);
        return this;
    }

    public CommmonTextDialog setSummaryText(String msg) {
        summaryView.setText(msg);
        return this;
    }

    public CommmonTextDialog setSummaryText(int resId) {
        summaryView.setText(resId);
        return this;
    }

    public CommmonTextDialog setLeftText(String msg) {
        leftButton.setText(msg);
        return this;
    }

    public CommmonTextDialog setLeftText(int resId) {
        leftButton.setText(resId);
        return this;
    }

    public CommmonTextDialog setRightText(String msg) {
        rightButton.setText(msg);
        return this;
    }

    public CommmonTextDialog setRightText(int resId) {
        rightButton.setText(resId);
        return this;
    }

    /**
     * The listener replaces any earlier one. Nothing shown here closes the dialog on a tap, so the
     * listener must call dismiss if that is wanted.
     */
    public CommmonTextDialog setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    public CommmonTextDialog setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        // GONE removes the title from layout so the other views can take its space, whereas
        // INVISIBLE would keep it.
        titleView.setVisibility(View.GONE);
    }

    public void showSummary() {
        summaryView.setVisibility(View.VISIBLE);
    }

    public void hideSummary() {
        summaryView.setVisibility(View.GONE);
    }
}
