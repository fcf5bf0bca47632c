/*
 * Builds a popup of tappable text rows from two parallel arrays, label string resources and view
 * ids, and sends each tap to the subclass's onItemClick with the row's number counted from 1. The
 * constructor builds one PopupWindow, which show, isShowing and dismiss then drive, and getItem
 * turns a number back into its row.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A player's drop-down menu of text items; a tap hands on the item's number (from 1). */
abstract class PlayerPopupMenu {
    private final PopupWindow popup;

    PlayerPopupMenu(Context context, int[] labels, int[] ids) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xEE333333);
        // ids needs at least labels.length entries; row i gets number i + 1, so the first row
        // reports 1.
        for (int i = 0; i < labels.length; i++) {
            final int index = i + 1;
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(labels[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(index);
                }
            });
            menu.addView(item);
        }
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    abstract void onItemClick(int index);

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    /** Drops down under the anchor, moved down by yOffset pixels. */
    public void show(View anchor, int yOffset) {
        popup.showAsDropDown(anchor, 0, yOffset);
    }

    /** The item view of the number (from 1). */
    View getItem(int index) {
        // Row number n is child n - 1, so number 3 reads child 2; a number outside 1 to the row
        // count gets null from getChildAt.
        return ((ViewGroup) popup.getContentView()).getChildAt(index - 1);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
