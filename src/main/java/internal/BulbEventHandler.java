package internal;

import android.app.Activity;
import android.webkit.WebView;

import com.quavivik.bulbs.SmallBulbsActivity;

import org.json.JSONObject;

/**
 * The events a small-bulbs page sends (see HybridWebChromeClient): each public static method takes
 * the page's web view and the event's JSON parameters.
 */
public class BulbEventHandler {

    /** The page offers a share: the screen shows its share button. */
    public static void showShareButton(WebView view, JSONObject params) {
        Activity activity = BulbCallbackManager.getInstance().getActivity();
        if (activity instanceof SmallBulbsActivity) {
            ((SmallBulbsActivity) activity).showShareButton(params.optString("title"), params.optString("description"),
                    params.optString("imageUrl"), params.optString("link"));
        }
    }

    /** The page's login state changed: the page is loaded again. */
    public static void refreshLogin(WebView view, JSONObject params) {
        Activity activity = BulbCallbackManager.getInstance().getActivity();
        if (activity instanceof SmallBulbsActivity) {
            ((SmallBulbsActivity) activity).refreshLogin();
        }
    }
}
