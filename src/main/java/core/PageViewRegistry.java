/*
 * Keeps a process-wide list of page views. register skips a view that is already in the list, so
 * each view is listed once and a single unregister removes it.
 */
package core;

import com.quavivik.ocs.playv5.ui.page.BasePageView;

import java.util.ArrayList;
import java.util.List;

/** The page views alive in the pager. */
public class PageViewRegistry {
    private static final PageViewRegistry INSTANCE = new PageViewRegistry();
    private final List<BasePageView> views = new ArrayList<>();

    public static PageViewRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BasePageView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void unregister(BasePageView view) {
        views.remove(view);
    }
}
