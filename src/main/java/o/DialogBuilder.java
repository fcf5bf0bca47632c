/*
 * Builds an AlertDialog from settings gathered by the fluent DialogBuilderImpl: message, two
 * button labels, optional text colours and a listener. create wires each button to the listener
 * and, only when a colour is set, recolours the buttons once the dialog is shown, because
 * getButton can return null before then.
 */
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

    /**
     * Each setter stores one value and returns this for chaining; texts and colours are read when
     * create runs, but the listener field is read at click time, so a later setActionListener
     * still takes effect.
     */
    public static class DialogBuilderImpl {
        private String negativeText;
        private String positiveText;
        private String message;
        private int buttonColor;
        private int positiveColor;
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

        /** The colour resource of the confirm button's text (over the buttons' colour). */
        public DialogBuilderImpl setPositiveColor(int colorRes) {
            positiveColor = colorRes;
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
                            // With no listener set, the click is ignored here.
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
            // A colour of 0 means unset; with neither set, no show listener is added and the
            // buttons keep the theme's colours.
            if (buttonColor != 0 || positiveColor != 0) {
                final int color = buttonColor != 0 ? activity.getResources().getColor(buttonColor) : 0;
                // The confirm button falls back to the shared colour: with only buttonColor set
                // both buttons match; with only positiveColor set, color is 0 and the cancel
                // button is left alone.
                final int positive = positiveColor != 0 ? activity.getResources().getColor(positiveColor) : color;
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                            Button b = dialog.getButton(which);
                            int c = which == DialogInterface.BUTTON_POSITIVE ? positive : color;
                            if (b != null && c != 0) b.setTextColor(c);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
