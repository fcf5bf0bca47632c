/*
 * Puts space pixels below each row of a RecyclerView except the last of the count set through
 * setItemCount; until that is called the count is zero and no row gets a gap.
 */
package common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A gap between rows; the last of itemCount rows gets none. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private int itemCount;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With itemCount 5, rows 0 to 3 get the gap and row 4 none; a view with no adapter
        // position (-1) gets none.
        outRect.bottom = position >= 0 && position < itemCount - 1 ? space : 0;
    }
}
