/*
 * Logs page-create and page-resume events to analytics, naming the page by the simple class name
 * of the context passed in.
 */
package o;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

/** Records that a page was created (analytics). */
public final class FragmentLifecycleHelper {

    private FragmentLifecycleHelper() {
    }

    public static void onFragmentCreate(Context context) {
        // An activity passed as context reports its own class name.
        BIUtils.onEvent(context, "page_create", new String[]{"page"}, new String[]{context.getClass().getSimpleName()});
    }

    public static void onFragmentResume(Context context) {
        BIUtils.onEvent(context, "page_resume", new String[]{"page"}, new String[]{context.getClass().getSimpleName()});
    }
}
