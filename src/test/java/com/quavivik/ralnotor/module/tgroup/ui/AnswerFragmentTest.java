/*
 * Runs AnswerFragment's answer-card flow in a bare host activity. A pushed card shows a question,
 * tapping an option records and sends the answer, and a published result switches to the
 * right-answer page. A recording LiveMicCallback turns what the panel reports to its live room
 * into strings in room, so the order and content of the calls can be asserted. QuizDataManager is
 * cleared after each test because the quiz state it holds outlives a single test.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionItem;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesResultFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesRightAnswerFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;
import com.quavivik.ralnotor.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.QuizDataManager;

import o.GroupInfoManager;
import o.InteractionManager;
import o.LiveMicCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest {
    /**
     * Callback calls in arrival order, as "card" or "flower " followed by the group id.
     */
    private final List<String> room = new ArrayList<>();

    @After
    public void clearQuiz() {
        QuizDataManager.getInstance().clear();
    }

    private void idle() {
        // Pushes and clicks post work to the main looper; idling runs it so the fragments have
        // switched before each check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment question(AnswerFragment panel) {
        // The question area is a child fragment container, so the current page is looked up in the
        // panel's child fragment manager.
        return panel.getChildFragmentManager().findFragmentById(R.id.framelayout_question);
    }

    @Test
    public void aCardIsAnsweredSentAndARightAnswerEarnsTheFlower() {
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(88, "学生", "token-88"));
        // Group 701 is the panel's argument and the target of every later push.
        GroupInfoManager.INSTANCE.grant(701, 68);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnswerFragment panel = new AnswerFragment();
        Bundle args = new Bundle();
        args.putLong("extra_group_id", 701);
        panel.setArguments(args);
        panel.registerListener(new LiveMicCallback() {
            @Override
            public void receiveAnswer() {
                room.add("card");
            }

            @Override
            public void answerSuccess(int groupId) {
                room.add("flower " + groupId);
            }
        });
        // commitNow attaches the panel synchronously, so its view exists before resumeAnswer is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.resumeAnswer();

        // Two options with ids 0 and 1 and no counts yet.
        List<ACOptionItem> options = Arrays.asList(new ACOptionItem(0, "4", 0), new ACOptionItem(1, "5", 0));
        InteractionManager.getInstance().getAnswerCardNotifier().push("card", 701,
                new ACInfo(new ACInfo.QuestionItem(5, "2+3=?", options, 1, false), -1));
        idle();
        assertEquals(Arrays.asList("card"), room);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.framelayout_question).getVisibility());
        assertTrue(question(panel) instanceof ClasswareQuestionFragment);

        GridView choices = question(panel).getView().findViewById(com.quavivik.ralnotor.lib.quiz.R.id.gridview_classware_selections);
        // Clicks the second option (position 1, id 1), after which the answer service is expected
        // to hold [1] for group 701.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        idle();
        assertEquals(Arrays.asList(1), InteractionManager.getInstance().getAnswerCardService().getAnswers(701));
        assertTrue(question(panel) instanceof ClasswareQuesResultFragment);

        // The published info gives counts 3 and 9 and marks option 1, the one chosen above; the
        // test therefore expects the flower callback carrying the group id.
        InteractionManager.getInstance().getAnswerCardNotifier().push("publish", 701,
                new ACOptionInfo(Arrays.asList(new ACOptionItem(0, "4", 3), new ACOptionItem(1, "5", 9)), 1));
        idle();
        assertTrue(question(panel) instanceof ClasswareQuesRightAnswerFragment);
        assertEquals("flower 701", room.get(room.size() - 1));
    }
}
