/*
 * Shows a fixed dialog from the dialog_learning_duration layout whose only wired control,
 * btn_close, dismisses it; tapping outside does not close it. Callers open it through the static
 * companion, which ignores a null context.
 */
package com.quavivik.hjclass.widgets.dialog;

import android.content.Context;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.HjBaseDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.support.annotation.Nullable;

public final class LearningDurationDialog extends HjBaseDialog {
    public LearningDurationDialog(@Nullable Context context) {
        super(context);
        initWindow();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_learning_duration);
        this.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LearningDurationDialog.this.dismiss();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A new dialog is built on every call, so two calls show two stacked dialogs.
         */
        public final void show(@Nullable Context context) {
            if (context == null) {
                return;
            }
            new LearningDurationDialog(context).show();
        }

        /**
         * The marker argument is ignored; this constructor only lets the static field create the
         * instance through the private one.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);
}
