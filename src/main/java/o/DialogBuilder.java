package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/** A yes/no dialog of the live room: message, two buttons and what each does. */
public final class DialogBuilder {
    private DialogBuilder() {
    }

    /** Hears the dialog's buttons; each dismisses the dialog itself. */
    public interface DialogActionListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static class DialogBuilderImpl {
        private String negativeText;
        private String positiveText;
        private String message;
        private int buttonColor;
        private DialogActionListener listener;

        public DialogBuilderImpl setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public DialogBuilderImpl setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        /** The colour resource of both buttons' text. */
        public DialogBuilderImpl setButtonColor(int colorRes) {
            buttonColor = colorRes;
            return this;
        }

        public DialogBuilderImpl setMessage(String text) {
            message = text;
            return this;
        }

        public DialogBuilderImpl setActionListener(DialogActionListener l) {
            listener = l;
            return this;
        }

        public AlertDialog create(Activity activity) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) listener.onConfirm(d);
                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) listener.onCancel(d);
                        }
                    })
                    .create();
            if (buttonColor != 0) {
                final int color = activity.getResources().getColor(buttonColor);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                            Button b = dialog.getButton(which);
                            if (b != null) b.setTextColor(color);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
