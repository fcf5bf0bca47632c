/*
 * Lettered text rows showing the user's pick, the counts, and the right answer in green.
 */
package quiz;

import android.content.Context;

/** Text choices with the right answer marked. */
public class RightAnswerAdapter extends ChoiceAdapter {
    public RightAnswerAdapter(Context context, String[] choices, int userIndex, int correctIndex, int[] answerCounts) {
        super(context, choices, false);
        this.userIndex = userIndex;
        this.correctIndex = correctIndex;
        this.answerCounts = answerCounts;
    }
}
