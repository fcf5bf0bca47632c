/*
 * Turns RecyclerView events into Listener calls that carry the child view and its adapter
 * position. Taps go through a GestureDetector. Exposure comes from child attach events or from a
 * walk over the current children. Every path skips a child whose position is NO_POSITION. Each
 * attach method adds a new listener on every call, so attaching twice reports each event twice.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Item taps and item exposure on a RecyclerView, reported by adapter position. */
public final class ItemClickHelper {

    public interface Listener {
        void onItemClick(View view, int position);
    }

    private ItemClickHelper() {
    }

    public static void attachClickListener(final RecyclerView recyclerView, final Listener listener) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Only onSingleTapUp returns true, so the detector reports true only for a
                        // tap's up event, and drags or flings give no click.
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Because of the && order, the detector sees only events over a child, so a down
                // between items never reaches it.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && detector.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(child, position);
                    }
                }
                // Returning false never intercepts, so the child and the list still get every
                // touch, including scrolling and the child's own click handling.
                return false;
            }
        });
    }

    /** Reports each item when it is attached to the window (scrolled into view). */
    public static void attachExposureListener(final RecyclerView recyclerView, final Listener listener) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(view, position);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Reports each item now on screen (the page was shown again). */
    public static void dispatchVisibleItems(RecyclerView recyclerView, Listener listener) {
        // Only the children now attached to the list are walked, so items off screen are not
        // reported.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
    }
}
