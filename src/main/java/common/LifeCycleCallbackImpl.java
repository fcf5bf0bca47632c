package common;

import android.app.Activity;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.X5WebBrowserOptions;

/**
 * The app's web page lifecycle callback: counts the page's screen in the analytics (resume/pause),
 * then hands the call to the next callback, if one was given.
 */
public class LifeCycleCallbackImpl implements X5WebBrowserOptions.WebBrowserLifeCycleCallback {

    private final X5WebBrowserOptions.WebBrowserLifeCycleCallback next;

    public LifeCycleCallbackImpl(X5WebBrowserOptions.WebBrowserLifeCycleCallback next) {
        this.next = next;
    }

    @Override
    public void onResume(Activity activity) {
        BIUtils.onResume(activity);
        if (next != null) {
            next.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        BIUtils.onPause(activity);
        if (next != null) {
            next.onPause(activity);
        }
    }
}
