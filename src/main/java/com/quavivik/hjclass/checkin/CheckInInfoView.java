/*
 * Rebuilds a horizontal row of equal-width node views each time a node list is set, and then tells
 * the listener about at most one node: the popup is shown over the first signed node with a free
 * class, or hidden when no node matches.
 */
package com.quavivik.hjclass.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavivik.hjclass.network.model.CheckInBean;

import java.util.List;

/**
 * The old check-in card's row of check-in days, one CheckInfoNodeView per node. A signed day that
 * brings a free class is pointed out to the listener (to place the free-class button over it).
 */
public class CheckInInfoView extends LinearLayout {

    public interface FreeClassPopupListener {
        void show(android.view.View view);

        void hide();
    }

    private FreeClassPopupListener listener;

    public CheckInInfoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CheckInInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShowFreeClassPopupListener(FreeClassPopupListener listener) {
        this.listener = listener;
    }

    public void setCheckInNodes(List<CheckInBean.CheckInNode> nodes) {
        removeAllViews();
        if (nodes == null) {
            return;
        }
        CheckInfoNodeView freeClassNode = null;
        for (int i = 0; i < nodes.size(); i++) {
            CheckInBean.CheckInNode node = nodes.get(i);
            // Each node view also gets the node after it, and the last gets null; with three
            // nodes, the third view gets (node 3, null).
            CheckInfoNodeView view = new CheckInfoNodeView(getContext()).setNodes(node, i + 1 < nodes.size() ? nodes.get(i + 1) : null);
            // A width of 0 with weight 1 splits the row evenly, so four nodes each take a quarter
            // of it.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // Only the first node that is both signed and has a free class is kept; any later
            // match is ignored.
            if (freeClassNode == null && node.hasFreeClass && node.hasSigned) {
                freeClassNode = view;
            }
        }
        // A null list returns earlier, so in that case the row is cleared but the listener is
        // neither shown nor hidden.
        if (listener == null) {
            return;
        }
        if (freeClassNode != null) {
            listener.show(freeClassNode);
        } else {
            listener.hide();
        }
    }
}
