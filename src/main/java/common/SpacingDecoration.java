package common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The old study tab's card gaps: a gap below each card; none below the header row (position 0)
 * nor below the banner card, whose index among the cards is given (-1 for no banner).
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int headerPosition;

    public SpacingDecoration(int space, int headerPosition) {
        this.space = space;
        this.headerPosition = headerPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Row 0 is the header, so card i sits at position i + 1.
        outRect.bottom = position <= 0 || (headerPosition >= 0 && position == headerPosition + 1) ? 0 : space;
    }
}
