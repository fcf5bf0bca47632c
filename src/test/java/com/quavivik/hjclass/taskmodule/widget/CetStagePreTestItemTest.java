/*
 * Builds a CetStagePreTestItem for each finish status in turn, each bound to a stage-test bean
 * that Gson parses from JSON. The test checks which control each card shows and which listener
 * callback a click reaches. Every card from card() shares one listener that appends to clicks, so
 * the final assertions see the clicks of all three cards in call order.
 */
package com.quavivik.hjclass.taskmodule.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.LearningSystemStageTestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel;
import common.ItemClickListener;

/** The stage-test card of a day's tasks: make up a test not done, view a done one, nothing for a skipped one. */
@RunWith(RobolectricTestRunner.class)
public class CetStagePreTestItemTest {

    /**
     * Shared by every card made in one test run; each fired callback adds "do <paperUrl>" or "view
     * <paperUrl>", so its size counts the callbacks that fired.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Returns a card bound to a bean with the given finishStatus and paperUrl "p1", so every
     * recorded click ends in " p1".
     */
    private CetStagePreTestItem card(String status) {
        CetStagePreTestItem item = new CetStagePreTestItem(RuntimeEnvironment.getApplication());
        // Only the do and view callbacks record anything, because no assertion here depends on the
        // other callbacks.
        item.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onDoStageTestButtonClick(LearningSystemStageTestBean stageTest) {
                clicks.add("do " + stageTest.getPaperUrl());
            }

            @Override
            public void onViewStageTestButtonClick(LearningSystemStageTestBean stageTest) {
                clicks.add("view " + stageTest.getPaperUrl());
            }

            @Override
            public void onGoToReserveButtonClick(String ccId) {
            }

            @Override
            public void onModifyPlanButtonClick() {
            }

            @Override
            public void onCloseHeaderTeacherCardButtonClick() {
            }

            @Override
            public void onMakeUpStageTestButtonClick(TaskModuleClassTaskModel.ScheduleCardBean card) {
            }
        });
        // The status is spliced into the JSON as a string; for example, "0" gives
        // {"finishStatus":"0",...}, and Gson fills the bean fields from the matching keys.
        item.setData(new Gson().fromJson("{\"finishStatus\":\"" + status
                + "\",\"stageTestContent\":\"第一阶段测试\",\"paperUrl\":\"p1\"}", LearningSystemStageTestBean.class));
        return item;
    }

    @Test
    public void eachStateOffersItsButton() {
        CetStagePreTestItem notDone = card("0");
        assertEquals(View.VISIBLE, notDone.findViewById(R.id.btn_make_up_stage_pretest).getVisibility());
        // Clicking the make-up button of the not-done card is expected to record "do p1".
        notDone.findViewById(R.id.btn_make_up_stage_pretest).performClick();

        CetStagePreTestItem done = card("1");
        assertEquals(View.GONE, done.findViewById(R.id.btn_make_up_stage_pretest).getVisibility());
        // Clicking the whole done card, not a button, is expected to record "view p1".
        done.performClick();

        CetStagePreTestItem skipped = card("2");
        assertEquals(View.VISIBLE, skipped.findViewById(R.id.tv_has_skipped_stage_pretest).getVisibility());
        // The skipped card is clicked too, and the two-entry check below requires that this click
        // records nothing.
        skipped.performClick();

        // Exactly two entries in click order, from status "0" and then "1"; a third entry would
        // mean the skipped card fired a callback.
        assertEquals(2, clicks.size());
        assertEquals("do p1", clicks.get(0));
        assertEquals("view p1", clicks.get(1));
    }
}
