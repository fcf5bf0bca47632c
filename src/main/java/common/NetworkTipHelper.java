package common;

import android.app.Activity;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.widgets.CommonDialog;

/**
 * On mobile data (and until the user agreed once) asks before downloads go on; the answer goes to
 * the callback. Returns whether it asked, so that the caller goes on by itself when it did not.
 */
public final class NetworkTipHelper {

    private NetworkTipHelper() {
    }

    public static boolean checkNetworkTip(Activity activity, final NetworkTip.Callback callback) {
        if (!NetworkUtils.isMobileNetwork(activity) || NetworkUtils.skipDownloadPrompt) {
            return false;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(activity.getString(R.string.download_mobile_network_tip));
        dialog.setNegativeButton(activity.getString(R.string.cancel)).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        dialog.setPositiveButton(activity.getString(R.string.download_mobile_network_go)).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NetworkUtils.skipDownloadPrompt = true;
                callback.onConfirm();
            }
        });
        dialog.show();
        return true;
    }
}
