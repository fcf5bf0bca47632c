package com.quavivik.hjclass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

/** A list's rows as a user sees them: the adapter's items below the list's header rows, tapped on their views. */
public final class RowTap {
    private RowTap() {
    }

    /** How many adapter items the list shows (its header and footer rows left out). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The laid-out view of the adapter's item {@code row} (0 = the first item below the header rows), scrolled into sight. */
    public static View row(ListView list, int row) {
        list.setSelection(list.getHeaderViewsCount() + row);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    /** Taps that row's view, at the position the list gives the view. */
    public static void tap(ListView list, int row) {
        View view = row(list, row);
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }
}
