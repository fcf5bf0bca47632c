package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** A one-button prompt: the message and a confirm button in the given colour. */
public final class PromptDialog {
    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
    }

    private PromptDialog() {
    }

    public static final class Builder {
        private String message;
        private int buttonColor;
        private OnConfirmListener listener;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonColor(int colorRes) {
            this.buttonColor = colorRes;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build(Activity activity) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(com.quavivik.ralnotor.live.R.string.common_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.onConfirm(d);
                            } else {
                                d.dismiss();
                            }
                        }
                    })
                    .create();
            if (buttonColor != 0) {
                final int color = activity.getResources().getColor(buttonColor);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                    }
                });
            }
            return dialog;
        }
    }
}
