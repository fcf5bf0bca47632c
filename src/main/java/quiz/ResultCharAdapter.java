package quiz;

import android.content.Context;
import android.widget.GridView;

/** Round choices after answering: my choice and how many chose each. */
public class ResultCharAdapter extends ChoiceAdapter {
    public ResultCharAdapter(Context context, String[] choices, int userIndex, int[] answerCounts, GridView grid) {
        super(context, choices, true);
        this.userIndex = userIndex;
        this.answerCounts = answerCounts;
    }
}
