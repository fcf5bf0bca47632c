package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import o.FreeClassLauncher;

/**
 * The class bulletin: its text, a close button, and, when the bulletin has a link, a button that
 * opens it in the app and closes the dialog.
 */
public class ClassBulletinDialog extends HjBaseDialog {

    private final TextView contentText;
    private final View detailButton;
    private String link;

    public ClassBulletinDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_class_bulletin);
        contentText = (TextView) findViewById(R.id.tv_class_bulletin_content);
        detailButton = findViewById(R.id.tv_class_bulletin_detail);
        detailButton.setVisibility(View.GONE);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeClassLauncher.launch(getContext(), link);
                dismiss();
            }
        });
        findViewById(R.id.iv_class_bulletin_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ClassBulletinDialog setLink(String link) {
        this.link = link;
        detailButton.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** The background of the detail button (the kids home's own). */
    public void setButtonBackground(int drawableRes) {
        detailButton.setBackgroundResource(drawableRes);
    }

    /** A picture over the bulletin (the kids home's). */
    public void setHeaderImage(int drawableRes) {
        android.widget.ImageView header = (android.widget.ImageView) findViewById(R.id.iv_class_bulletin_header);
        header.setImageResource(drawableRes);
        header.setVisibility(View.VISIBLE);
    }

    public ClassBulletinDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }
}
