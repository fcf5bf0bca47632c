/*
 * Builds a seven-question, two-section paper in the shared QuestionManager singleton, answers four
 * of the questions, and checks the result views. The header must show the paper name, 3/7 right,
 * the used time as minutes and seconds, and a tip. The card tests bind QuestionCardLayout to a
 * section row or a question row, with 1001 or 1000 and a group position. They check the section's
 * right rate, each slot's colour or number, the positions passed to the click listener, and that
 * the slots hide when a row is rebound with no questions.
 */
package com.quavivik.question.library.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.question.library.model.Question;
import com.quavivik.question.library.model.QuestionSection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import common.QuestionGroup;
import common.QuestionManager;

/** A finished paper: the result header's figures and the answer card's section and question rows. */
@RunWith(RobolectricTestRunner.class)
public class QuestionResultViewsTest {

    private final QuestionSection listening = new QuestionSection(1, "听力");
    private final QuestionSection reading = new QuestionSection(2, "阅读");
    /**
     * Five listening questions with ids 11 to 15, numbered 1 to 5, whose correct answers are A, B,
     * C, D and AC. The same row object is bound in several tests.
     */
    private final QuestionGroup listeningRow = QuestionGroup.questions(listening, Arrays.asList(
            new Question(11, 1, "A"), new Question(12, 2, "B"), new Question(13, 3, "C"),
            new Question(14, 4, "D"), new Question(15, 5, "AC")));
    private Activity activity;

    @Before
    public void answerAPaper() {
        // The manager is a singleton, so the paper and answers are set afresh before every test.
        activity = Robolectric.setupActivity(Activity.class);
        QuestionManager qm = QuestionManager.getInstance();
        qm.setPaper("模拟卷", Arrays.asList(QuestionGroup.section(listening), listeningRow,
                QuestionGroup.section(reading),
                QuestionGroup.questions(reading, Arrays.asList(new Question(21, 6, "B"), new Question(22, 7, "D")))));
        // Graded as the figures below expect: a for A is right, C for B is wrong, CA for AC is
        // right, and B for question 21 is right. That gives 3 of 7, with 13, 14 and 22 left
        // unanswered.
        qm.putUserAnswer(11, "a");
        qm.putUserAnswer(12, "C");
        qm.putUserAnswer(15, "CA");
        qm.putUserAnswer(21, "B");
        // 125000 ms is 125 s, two minutes and five seconds, shown as 02:05.
        qm.setUsedTime(125000);
    }

    @Test
    public void headerShowsTheResult() {
        QuestionResultHeaderView header = new QuestionResultHeaderView(activity);
        assertEquals("模拟卷", text(header, R.id.tv_question_result_header_name));
        assertEquals("3/7", text(header, R.id.tv_question_result_header_score));
        assertEquals("02:05", text(header, R.id.tv_question_result_header_time));
        assertEquals("还需努力，再接再厉！", text(header, R.id.tv_question_result_header_tip));
    }

    @Test
    public void cardMarksRightWrongAndOpenAnswers() {
        QuestionCardLayout section = new QuestionCardLayout(activity);
        section.bind(QuestionGroup.section(listening), 1001, 0);
        assertEquals("听力", text(section, R.id.tv_Category_name));
        // Two of the five listening questions are right, and 2/5 formats as 40.0%.
        assertEquals("40.0%", text(section, R.id.tv_Category_right_rotate));

        QuestionCardLayout row = new QuestionCardLayout(activity);
        final int[] clicked = new int[2];
        row.setOnClickQuestionCardLayoutItemListener(new QuestionCardLayout.OnClickQuestionCardLayoutItemListener() {
            @Override
            public void onClickQuestionCardLayoutItem(int groupPosition, int childPosition, View view) {
                clicked[0] = groupPosition;
                clicked[1] = childPosition;
            }
        });
        // With 1001 the slots are coloured by result. Slot 1, right, has white text. Slot 2,
        // wrong, has the result item colour. Slot 3, unanswered, shows its number.
        row.bind(listeningRow, 1001, 1);
        TextView right = row.findViewById(R.id.tv_Question_Index1);
        TextView wrong = row.findViewById(R.id.tv_Question_Index2);
        TextView open = row.findViewById(R.id.tv_Question_Index3);
        assertEquals(Color.WHITE, right.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.question_result_item_text_color), wrong.getCurrentTextColor());
        assertEquals("3", open.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_Category_parent).getVisibility());
        // The listener must receive the bound group position 1 and the slot's zero-based index 1
        // within the row.
        wrong.performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);

        // Rebinding the same view with 1000 must restyle it: the answered slot 2 turns white and
        // the unanswered slot 3 takes the card item colour.
        row.bind(listeningRow, 1000, 1);
        assertEquals(Color.WHITE, wrong.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.question_card_item_text_color), open.getCurrentTextColor());
    }

    @Test
    public void aRowReboundWithNoQuestionsShowsNoOptions() {
        QuestionCardLayout row = new QuestionCardLayout(activity);
        row.bind(listeningRow, 1000, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_Question_Index1).getVisibility());

        // A row with no questions, bound after a full one, must make all five slots INVISIBLE
        // rather than leave the old values showing.
        row.bind(QuestionGroup.questions(reading, java.util.Collections.<Question>emptyList()), 1000, 3);
        int[] slots = {R.id.tv_Question_Index1, R.id.tv_Question_Index2, R.id.tv_Question_Index3,
                R.id.tv_Question_Index4, R.id.tv_Question_Index5};
        for (int id : slots) {
            assertEquals(View.INVISIBLE, row.findViewById(id).getVisibility());
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
