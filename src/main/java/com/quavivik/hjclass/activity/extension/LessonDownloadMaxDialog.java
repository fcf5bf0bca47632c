/*
 * Shows a dialog with no title bar and a transparent background, holding a title, a description
 * and one confirm control, all inflated from a layout in the constructor. Callers set the two
 * texts and the confirm click listener after construction. Nothing here dismisses the dialog on
 * confirm, so the listener must close it if needed.
 */
package com.quavivik.hjclass.activity.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.hjclass.R;

public class LessonDownloadMaxDialog extends Dialog {

    private TextView titleView;
    private TextView descriptionView;
    private TextView confirmButton;

    public LessonDownloadMaxDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        this.setContentView(R.layout.dialog_lesson_download_max);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.descriptionView = (TextView) this.findViewById(R.id.description);
        this.confirmButton = (TextView) this.findViewById(R.id.btn_i_know);
    }

    public void setDescriptionText(String description) {
        this.descriptionView.setText(description);
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setConfirmListener(View.OnClickListener onClickListener){
        confirmButton.setOnClickListener(onClickListener);
    }

}
