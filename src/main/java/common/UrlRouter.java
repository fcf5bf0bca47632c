package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.hjclass.activity.SchemeActivity;

/**
 * Routes a link met in a web page: the app's own links (SchemeActivity's scheme) open their screen
 * and count as handled; any other link is left to the page.
 */
public class UrlRouter {

    private static final UrlRouter INSTANCE = new UrlRouter();

    public static UrlRouter getInstance() {
        return INSTANCE;
    }

    /** finishCaller closes the calling screen after routing; newTask starts the screen in a new task. */
    public boolean route(Context context, String url, boolean finishCaller, boolean newTask) {
        if (context == null || !SchemeActivity.validateScheme(url)) {
            return false;
        }
        Intent intent = new Intent(context, SchemeActivity.class);
        intent.setData(Uri.parse(url));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }
}
