/*
 * Shows the new level in a title string. When its button is tapped, it fires a confirmation
 * request through CheckInApi on an io thread and dismisses at once, without waiting for the
 * answer. setLevel must run before the button is tapped, since the request sends the classId and
 * level that setLevel stored.
 */
package com.quavivik.hjclass.spoken.classes.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.HjBaseDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import o.AppLogger;
import o.CheckInApi;

/**
 * Tells the user that the spoken class's level went up. Its button tells the server that the
 * level-up was seen (so the class home stops reporting it) and closes the dialog.
 */
public class SpokenLevelUpDialog extends HjBaseDialog {

    private String classId;
    private String level;

    public SpokenLevelUpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_spoken_level_up);
        findViewById(R.id.btn_ok_spoken_level_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
                dismiss();
            }
        });
    }

    public void setLevel(String classId, String level) {
        this.classId = classId;
        this.level = level;
        ((TextView) findViewById(R.id.tv_level_spoken_level_up)).setText(getContext().getString(R.string.spoken_level_up_title, level));
    }

    private void confirm() {
        // The success result is ignored and a failure is only logged, so the dialog closes the
        // same way whether or not the server records the confirmation.
        CheckInApi.confirmSpokenLevelUp(classId, level).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                AppLogger.w("SpokenLevelUpDialog", "level-up confirm failed: " + e);
            }
        });
    }
}
