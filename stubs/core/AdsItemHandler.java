/* Stand-in for the ads SDK (ad serving), which can't be had: opening an ad; its action address goes to the system browser. */
package core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AdsItemHandler {
    private static final AdsItemHandler INSTANCE = new AdsItemHandler();

    public static AdsItemHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Activity activity, AdsItem item, SmallBulbOptions options) {
        if (!TextUtils.isEmpty(item.getActionUrl())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getActionUrl())));
            } catch (ActivityNotFoundException e) {
                AdsLog.d("Ads", "no viewer for " + item.getActionUrl());
            }
        }
    }
}
