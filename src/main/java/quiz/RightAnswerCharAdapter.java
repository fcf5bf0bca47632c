/*
 * Round lettered choices with counts and the right answer marked.
 */
package quiz;

import android.content.Context;
import android.widget.GridView;

/** Round choices with the right answer marked. */
public class RightAnswerCharAdapter extends ChoiceAdapter {
    /**
     * Note the order: answerCounts comes before correctIndex here.
     */
    public RightAnswerCharAdapter(Context context, String[] choices, int userIndex, int[] answerCounts, int correctIndex, GridView grid) {
        super(context, choices, true);
        this.userIndex = userIndex;
        this.correctIndex = correctIndex;
        this.answerCounts = answerCounts;
    }
}
