package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.hjclass.R;

import common.UserHelper;
import core.PreferenceStore;

/**
 * The "rate the app" prompt of the my-class page: rate opens the app's page in the app market.
 * Showing it records the time under the user's id, which the page reads to space the prompts.
 */
public class PraiseHelper {

    private final Activity activity;
    private AlertDialog dialog;

    public PraiseHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        PreferenceStore.putLong(activity, UserHelper.getUserId(activity), System.currentTimeMillis());
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.praise_message)
                .setPositiveButton(R.string.praise_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(market);
                        } catch (Exception e) {
                            // no market app
                        }
                    }
                })
                .setNegativeButton(R.string.praise_later, null)
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
