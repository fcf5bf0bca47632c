/*
 * Stand-in for cube-sdk's LoadMoreListViewContainer (in.srain.cube:cube-sdk is not served by
 * Maven Central): a container around a ListView that records the outcome of the last page load.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoadMoreListViewContainer extends LinearLayout {

    private boolean emptyResult;
    private boolean hasMore;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page load ended: whether it found nothing, and whether more pages follow. */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
    }
}
