/*
 * A player popup menu with three fixed entries. PlayerPopupMenu reports which entry was clicked,
 * and this class passes that index on to its listener.
 */
package common;

import android.content.Context;

import com.zenrevan.R;

/** The player's shortcut tool: 1 a text note, 2 a picture note, 3 close. */
public class ShortcutToolView extends PlayerPopupMenu {
    public interface ShortcutToolListener {
        void onShortcutItemClick(int index);
    }

    private final ShortcutToolListener listener;

    public ShortcutToolView(Context context, ShortcutToolListener listener) {
        // The label array and the id array are paired by position, so the two must stay in the
        // same order.
        super(context, new int[]{R.string.zenrevan_tool_text_note, R.string.zenrevan_tool_picture_note, R.string.zenrevan_tool_close}, new int[]{R.id.tool_text_note, R.id.tool_picture_note, R.id.tool_close});
        this.listener = listener;
    }

    @Override
    void onItemClick(int index) {
        // The index is passed on exactly as PlayerPopupMenu gives it.
        listener.onShortcutItemClick(index);
    }
}
