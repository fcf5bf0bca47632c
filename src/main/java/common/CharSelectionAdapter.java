/*
 * Attaches a tap handler to each cell the parent ChoiceAdapter builds, passing its position to the
 * question fragment; select only records an index in the inherited userIndex, without redrawing.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;

import quiz.ChoiceAdapter;

/** Round lettered choices of an open question; a tap answers through the question page. */
public class CharSelectionAdapter extends ChoiceAdapter {
    private ClasswareQuestionFragment fragment;

    public CharSelectionAdapter(Context context, String[] choices, ClasswareQuestionFragment fragment, GridView grid) {
        super(context, choices, true);
        this.fragment = fragment;
    }

    public void select(int position) {
        userIndex = position;
    }

    public void release() {
        // After this, taps do nothing, since the handler checks for a null fragment.
        fragment = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // A fresh listener on every bind keeps a recycled view from reporting its old position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment != null) {
                    fragment.selectOneItem(position);
                }
            }
        });
        return v;
    }
}
