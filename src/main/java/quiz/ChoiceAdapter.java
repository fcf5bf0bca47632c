/*
 * Draws each quiz choice as a TextView whose text comes from label and whose fill comes from
 * colorOf. Subclasses only set userIndex, correctIndex and answerCounts in their constructors. A
 * position is a zero-based index into choices and is lettered 'A' + position. While correctIndex
 * is -1 the right answer is unknown, so only the user's own choice is highlighted.
 */
package quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The quiz choices as cells: a lettered circle (round) or "A. text" (text rows), with how many chose
 * each one where counts are given. My choice is blue; once the right choice is known it is green and a
 * wrong choice of mine red.
 */
public abstract class ChoiceAdapter extends BaseAdapter {
    protected final Context context;
    protected final String[] choices;
    /**
     * -1 means nothing is chosen, so no cell gets the own-choice color.
     */
    protected int userIndex;
    protected int correctIndex = -1;
    /**
     * May be null or shorter than choices; label then leaves out the count for positions past its
     * end.
     */
    protected int[] answerCounts;
    private final boolean round;

    protected ChoiceAdapter(Context context, String[] choices, boolean round) {
        this.context = context;
        this.choices = choices;
        this.round = round;
        this.userIndex = -1;
    }

    /**
     * Cells only show the new counts when the list redraws, because this does not call
     * notifyDataSetChanged.
     */
    public void updateAnswerCounts(int[] answerCounts) {
        this.answerCounts = answerCounts;
    }

    @Override
    public int getCount() {
        return choices.length;
    }

    @Override
    public String getItem(int position) {
        return choices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected String label(int position) {
        String letter = String.valueOf((char) ('A' + position));
        StringBuilder sb = new StringBuilder(letter);
        if (!round) {
            sb.append(". ").append(choices[position]);
        }
        // Example: text row at position 1 with choice "Paris" and counts {3,5} gives "B. Paris
        // 5人"; a round cell at the same position gives "B\n5人".
        if (answerCounts != null && position < answerCounts.length) {
            sb.append(round ? "\n" : "  ").append(answerCounts[position]).append("人");
        }
        return sb.toString();
    }

    protected int colorOf(int position) {
        // The right answer is tested first, so a correct pick by the user shows green rather than
        // red.
        if (correctIndex >= 0 && position == correctIndex) {
            return 0xFF4CAF50;
        }
        if (position == userIndex) {
            return correctIndex >= 0 ? 0xFFE53935 : 0xFF2196F3;
        }
        return 0xFFE0E0E0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; every property is set again below, so nothing from the row's
        // earlier position carries over.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(label(position));
        tv.setGravity(round ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        int color = colorOf(position);
        // The neutral gray fill is the one case that gets dark text; every highlighted fill gets
        // white text.
        tv.setTextColor(color == 0xFFE0E0E0 ? Color.DKGRAY : Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        bg.setColor(color);
        tv.setBackground(bg);
        // 8dp converted to pixels by the screen density and truncated to an int.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
