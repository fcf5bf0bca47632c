/*
 * Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no
 * served registry has: a list adapter of sections, each a header row followed by its item rows,
 * over a cursor. Subclasses say how many sections and items there are and make their views.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedCursorBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected Cursor mCursor;

    public SectionedCursorBaseAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, Cursor cursor, int position);

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /** Replaces the cursor and redraws; returns the old one. */
    public Cursor swapCursor(Cursor cursor) {
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getCountForSection(s);
        }
        return count;
    }

    /** Section and in-section position of a list row; position -1 is the section's header. */
    private int[] locate(int row) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = 1 + getCountForSection(s);
            if (row < size) {
                return new int[]{s, row - 1};
            }
            row -= size;
        }
        return new int[]{-1, -1};
    }

    /** The section that a list row is in. */
    public int getSectionForPosition(int row) {
        return locate(row)[0];
    }

    public boolean isSectionHeader(int row) {
        return locate(row)[1] == -1;
    }

    @Override
    public Object getItem(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int row) {
        return isSectionHeader(row) ? 1 : 0;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
