package o;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens a link from a card: a web page in the app's web page, the app's own scheme through its router. */
public final class FreeClassLauncher {

    private FreeClassLauncher() {
    }

    public static void launch(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Web pages open in the app's own web page.
            com.quavivik.browser.JSWebViewActivity.start(context, url, null, true, false, false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.w("FreeClassLauncher", "no screen for " + url);
        }
    }

    /** Opens a url (web page or app scheme) in the app. */
    public static void openUrl(Context context, String url) {
        launch(context, url);
    }

    /**
     * Opens oral practice's report link: a web page in the app's web page with the training list's JS
     * bridge (its "another exam" brings the oral list back), an app scheme through its router.
     */
    public static void openLink(Context context, String url) {
        if (context != null && url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            com.quavivik.browser.JSWebViewActivity.start(context, url, new com.quavivik.hjclass.jsevent.TrainingListJSEvent(),
                    true, false, false);
            return;
        }
        launch(context, url);
    }

    /** Opens the dialer with the service phone number. */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.w("FreeClassLauncher", "no dialer for " + phone);
        }
    }

    /** Opens a link (web page or app scheme) in the app. */
    public static void open(Context context, String url) {
        launch(context, url);
    }

    /** Opens an app scheme link in the app. */
    public static void launchScheme(Context context, String url) {
        launch(context, url);
    }

    /** Opens a page link (web page or app scheme) in the app. */
    public static void openPage(Context context, String url) {
        launch(context, url);
    }

    /** Opens a web page link (or app scheme) in the app. */
    public static void openWebPage(Context context, String url) {
        launch(context, url);
    }
}
