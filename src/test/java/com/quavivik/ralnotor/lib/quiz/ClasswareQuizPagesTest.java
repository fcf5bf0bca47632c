/*
 * QuizDataManager is one shared instance that these fragments read the question, the answer counts
 * and the right answer from. It is cleared before and after every test so no state leaks between
 * them. question() sets the title and options, with zeroed answer counts of the same length, and
 * each test then hosts one fragment in a FragmentActivity.
 */
package com.quavivik.ralnotor.lib.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesRightAnswerFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;

import java.util.ArrayList;
import java.util.List;

import common.QuizDataManager;
import common.QuizListener;
import common.QuizQuestion;
import common.RightAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClasswareQuizPagesTest {

    @Before
    @After
    public void clear() {
        QuizDataManager.getInstance().clear();
    }

    private FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Zeroed counts, one per option; a test can overwrite them, as the right-answer test does.
     */
    private void question(String... options) {
        QuizQuestion q = new QuizQuestion();
        q.setTitle("1+1=?");
        q.setOptions(options);
        QuizDataManager.getInstance().setQuestion(q);
        QuizDataManager.getInstance().setAnswerCounts(new int[options.length]);
    }

    @Test
    public void tappingARoundChoiceSendsItOnceAndKeepsItAsMine() {
        // Four blank options; the test expects the lettered grid for these, while named options in
        // the next test use the plain grid.
        question("", "", "", "");
        FragmentActivity activity = host();
        ClasswareQuestionFragment page = new ClasswareQuestionFragment();
        final List<String> sent = new ArrayList<>();
        page.setOnQuizListener(new QuizListener() {
            @Override
            public void onChoiceSelected() {
            }

            @Override
            public void onResultReady(String result) {
                sent.add(result);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        assertEquals("1+1=?", ((TextView) root.findViewById(R.id.textview_classware_question)).getText().toString());
        GridView round = (GridView) root.findViewById(R.id.gridview_classware_selections_char);
        assertEquals(View.VISIBLE, round.getVisibility());
        // Two choices in a row, 2 then 1: only the first may be sent, and it stays the stored
        // answer.
        round.getAdapter().getView(2, null, round).performClick();
        round.getAdapter().getView(1, null, round).performClick();

        assertEquals(1, sent.size());
        // The sent string is the failure message, so a failing run shows what was sent.
        assertTrue(sent.get(0), sent.get(0).contains("\"answer\":2"));
        assertEquals(2, QuizDataManager.getInstance().getMyAnswer().getOption());
    }

    @Test
    public void refusedAuthorityKeepsTheQuestionOpen() {
        question("北京", "上海");
        FragmentActivity activity = host();
        ClasswareQuestionFragment page = new ClasswareQuestionFragment();
        // With authority refused, a selection must store no answer and leave the options showing.
        page.setOnAuthorityListener(new ClasswareQuestionFragment.AuthorityChecker() {
            @Override
            public boolean isAuthorized() {
                return false;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.selectOneItem(0);
        assertEquals(null, QuizDataManager.getInstance().getMyAnswer());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.gridview_classware_selections).getVisibility());
    }

    @Test
    public void rightAnswerPageCountsEveryAnswer() {
        question("", "", "");
        // These counts replace the zeros: 3 + 5 + 2 = 10, the total the page shows.
        QuizDataManager.getInstance().setAnswerCounts(new int[]{3, 5, 2});
        RightAnswer right = new RightAnswer();
        right.setRightOption(1);
        QuizDataManager.getInstance().setRightAnswer(right);
        FragmentActivity activity = host();
        ClasswareQuesRightAnswerFragment page = new ClasswareQuesRightAnswerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("10", ((TextView) page.getView().findViewById(R.id.textview_classware_right_numanswer)).getText().toString());
        GridView round = (GridView) page.getView().findViewById(R.id.gridview_classware_right_char);
        assertEquals(3, round.getAdapter().getCount());
        // The cell for option 1 shows its count of 5.
        assertTrue(((TextView) round.getAdapter().getView(1, null, round)).getText().toString().contains("5人"));
    }
}
