/*
 * Gives each RecyclerView row a bottom gap from DisplayUtils.dp2px for 10, except the last row,
 * which is judged by itemCount, so setItemCount should follow the adapter's size.
 */
package o;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space between the rows of a consolidation list; none after the last row. */
public class ConsolidateItemDecoration extends RecyclerView.ItemDecoration {
    private int itemCount;

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int space = DisplayUtils.dp2px(view.getContext(), 10);
        // With itemCount 3, positions 0 and 1 get the gap; position 2 and views with no adapter
        // position (-1) get none.
        outRect.set(0, 0, 0, position >= 0 && position < itemCount - 1 ? space : 0);
    }
}
