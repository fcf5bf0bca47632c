/*
 * A two-item popup menu built on PlayerPopupMenu, with the question and note labels and ids. The
 * chosen item's index goes straight to the listener.
 */
package common;

import android.content.Context;

import com.zenrevan.R;

/** The player's note menu under its button: 1 the lesson's questions, 2 the notes. */
public class NoteMenuView extends PlayerPopupMenu {
    public interface NoteMenuListener {
        void onMenuItemClick(int index);
    }

    private final NoteMenuListener listener;

    public NoteMenuView(Context context, NoteMenuListener listener) {
        super(context, new int[]{R.string.zenrevan_menu_question, R.string.zenrevan_menu_note}, new int[]{R.id.menu_player_question, R.id.menu_player_note});
        this.listener = listener;
    }

    @Override
    void onItemClick(int index) {
        // The listener is called without a null check, so the constructor needs a non-null one.
        listener.onMenuItemClick(index);
    }
}
