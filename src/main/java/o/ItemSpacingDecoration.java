package o;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A gap below each item, and one to its right if given. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int right;
    private int itemCount = -1;

    public ItemSpacingDecoration(int space) {
        this(0, space);
    }

    /** A gap of right to the right of each item (grids) and of space below it. */
    public ItemSpacingDecoration(int right, int space) {
        this.right = right;
        this.space = space;
    }

    /** With the list's item count set, its last item gets no gap below. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = right;
        outRect.bottom = itemCount > 0 && parent.getChildAdapterPosition(view) >= itemCount - 1 ? 0 : space;
    }
}
