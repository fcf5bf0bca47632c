/*
 * Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no
 * served registry has: the list of a SectionedCursorBaseAdapter, whose section-header taps go to
 * the header listener (if_, its callback ˊ with the section) instead of the item click listener.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public interface if_ {
        void ˊ(int section);
    }

    private if_ headerListener;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderOnClikListener(if_ listener) {
        headerListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionedCursorBaseAdapter && ((SectionedCursorBaseAdapter) adapter).isSectionHeader(position)) {
            if (headerListener != null) {
                headerListener.ˊ(((SectionedCursorBaseAdapter) adapter).getSectionForPosition(position));
            }
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
