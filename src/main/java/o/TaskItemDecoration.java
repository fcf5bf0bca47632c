package o;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing of a day's task rows: a gap above each row, a larger one below the last row, and a side inset. */
public class TaskItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int lastSpace;
    private final int sideSpace;
    private int itemCount;

    public TaskItemDecoration(int space, int lastSpace, int sideSpace) {
        this.space = space;
        this.lastSpace = lastSpace;
        this.sideSpace = sideSpace;
    }

    /** The number of rows the adapter holds, so the last one gets its bottom gap. */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(sideSpace, space, sideSpace, position == itemCount - 1 ? lastSpace : 0);
    }
}
