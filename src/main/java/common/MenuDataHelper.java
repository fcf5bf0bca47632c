package common;

import com.zenrevan.R;

/**
 * The items of the note player's top-right menu: the class's notes and the lesson's questions.
 * Every class and user is offered the same two.
 */
public final class MenuDataHelper {
    private MenuDataHelper() {
    }

    /** Item labels and the view ids a tap hands to the menu's listener. */
    public static final class MenuData {
        final int[] labels;
        final int[] ids;

        MenuData(int[] labels, int[] ids) {
            this.labels = labels;
            this.ids = ids;
        }
    }

    public static MenuData build(String classId, String userKey) {
        return new MenuData(new int[]{R.string.zenrevan_menu_note, R.string.zenrevan_menu_question},
                new int[]{R.id.classNoteBtn, R.id.classQuestionBtn});
    }
}
