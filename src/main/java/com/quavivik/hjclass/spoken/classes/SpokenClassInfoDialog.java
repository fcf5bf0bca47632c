package com.quavivik.hjclass.spoken.classes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.HjBaseDialog;

import o.UrlOpener;

/**
 * The spoken class home's info menu: days left until the next lesson period, the study goal
 * (superviseLink) and the live customer service (customerServiceClientLink); a link row shows
 * only when it has a link, and a tap opens it.
 */
public class SpokenClassInfoDialog extends HjBaseDialog {

    public SpokenClassInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_spoken_class_info);
        findViewById(R.id.tv_close_spoken_class_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SpokenClassInfoDialog setInfo(String expireDateDay, String superviseLink, String customerServiceClientLink) {
        ((TextView) findViewById(R.id.tv_expire_day_spoken_class_info)).setText(
                getContext().getString(R.string.spoken_class_info_expire_day, expireDateDay));
        bindLink(R.id.tv_supervise_spoken_class_info, superviseLink);
        bindLink(R.id.tv_customer_service_spoken_class_info, customerServiceClientLink);
        return this;
    }

    private void bindLink(int id, final String link) {
        View row = findViewById(id);
        row.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UrlOpener.open(getContext(), link);
            }
        });
    }
}
