package common;

import android.content.Context;

import quiz.ChoiceAdapter;

/** Text choices of an open question; the one taken is marked. */
public class SelectionAdapter extends ChoiceAdapter {
    public SelectionAdapter(Context context, String[] choices) {
        super(context, choices, false);
    }

    public void select(int position) {
        userIndex = position;
    }
}
