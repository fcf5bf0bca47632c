package common;

import android.app.Activity;

import com.quavivik.hjclass.activity.pay.PayForWebActivity;

/** Opens an order's web pay page (the pay page's address with the order id) in the web pay screen. */
public final class PayWebLauncher {

    private PayWebLauncher() {
    }

    public static void launch(Activity activity, String url) {
        PayForWebActivity.startPayForWebActivity(activity, url);
    }
}
