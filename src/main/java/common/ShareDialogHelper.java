/*
 * Builds and shows at once a two-button dialog that the user cannot cancel. Each button forwards
 * to one method of the given listener.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.hjclass.R;

/** The dialog that offers to invite friends for more free lessons. */
public final class ShareDialogHelper {
    private ShareDialogHelper() {
    }

    /**
     * The dialog is already showing when it is returned, so the caller can keep it to dismiss
     * later. The listener must not be null, because both buttons call it.
     */
    public static AlertDialog showInviteDialog(Context context, final InviteActions.Listener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.experience_invite_prompt)
                .setPositiveButton(R.string.experience_invite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog dismisses itself after a button click, so the listener
                        // does not need to close it.
                        listener.onInvite();
                    }
                })
                .setNegativeButton(R.string.experience_invite_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onInviteClosed();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
