/*
 * Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no
 * served registry has: the list of a SectionedCursorBaseAdapter, whose section-header taps go to
 * the header listener (OnHeaderClickListener, told onHeaderClick with the section) instead of the item click listener.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(int section);
    }

    private OnHeaderClickListener headerListener;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderOnClikListener(OnHeaderClickListener listener) {
        headerListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionedCursorBaseAdapter && ((SectionedCursorBaseAdapter) adapter).isSectionHeader(position)) {
            if (headerListener != null) {
                headerListener.onHeaderClick(((SectionedCursorBaseAdapter) adapter).getSectionForPosition(position));
            }
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
