package o;

import android.widget.ListView;

/** The look of the app's card lists: no dividers, no overscroll glow. */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    public static void setup(android.support.v7.widget.RecyclerView recyclerView) {
        recyclerView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
    }

    public static void setupListView(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }
}
