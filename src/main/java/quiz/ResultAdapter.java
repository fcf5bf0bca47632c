package quiz;

import android.content.Context;

/** Text choices after answering: my choice and how many chose each. */
public class ResultAdapter extends ChoiceAdapter {
    public ResultAdapter(Context context, String[] choices, int userIndex, int[] answerCounts) {
        super(context, choices, false);
        this.userIndex = userIndex;
        this.answerCounts = answerCounts;
    }
}
