package util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

/** The look of the intro pages' lists: no dividers, no pressed highlight, no over-scroll glow. */
public final class ListViewHelper {
    private ListViewHelper() {
    }

    public static void configure(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
