/*
 * Checks where SpokenTaskHelper sends the user for each part of a spoken task, reading the started
 * intents from the Robolectric shadow of a bare host activity. A live lesson with a reservation id
 * goes to LiveClassDetailActivity carrying that id, a stage test without one goes to
 * KidsReserveActivity with its lesson id and the helper's class id, and a practice that has
 * disable tips starts nothing and shows those tips as a toast.
 */
package com.quavivik.hjclass.spoken.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.hjclass.kids.reserve.KidsReserveActivity;
import com.quavivik.hjclass.model.SpokenConsolidation;
import com.quavivik.hjclass.model.SpokenLiveLesson;
import com.quavivik.hjclass.model.SpokenTaskResponseModel;
import com.quavivik.hjclass.spoken.liveclass.LiveClassDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import o.SpokenTaskHelper;

/** Where a spoken task's parts lead: a booked live lesson or stage test to its detail, an unbooked one to the reservation page; a disabled practice only tells why. */
@RunWith(RobolectricTestRunner.class)
public class SpokenTaskHelperTest {

    @Test
    public void routes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The class id given here is what the reservation intent later carries as classId.
        SpokenTaskHelper helper = new SpokenTaskHelper(activity, "hc9", false);

        SpokenLiveLesson booked = new SpokenLiveLesson();
        booked.lessonId = "l1";
        booked.reservationId = "r1";
        // The lesson has a reservation id, so the detail page opens and receives that id as
        // reservation_id.
        helper.openLive(booked);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("r1", detail.getStringExtra("reservation_id"));

        SpokenTaskResponseModel.SpokenStageTest test = new SpokenTaskResponseModel.SpokenStageTest();
        test.lessonId = "t1";
        test.lessonName = "阶段测试";
        // The stage test has no reservation id set, so it leads to the reservation page instead.
        helper.openStageTest(test);
        Intent reserve = shadowOf(activity).getNextStartedActivity();
        assertEquals(KidsReserveActivity.class.getName(), reserve.getComponent().getClassName());
        assertEquals("t1", reserve.getStringExtra("lessonId"));
        assertEquals("hc9", reserve.getStringExtra("classId"));

        SpokenConsolidation practice = new SpokenConsolidation();
        practice.disableTips = "先完成直播课";
        practice.consolidations = new ArrayList<>();
        practice.consolidations.add(new SpokenConsolidation.SpokenConsolidationItem());
        // The practice has one item but carries disable tips, so no activity is started and the
        // tips text becomes the latest toast.
        helper.openPractice(practice, false, true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("先完成直播课", ShadowToast.getTextOfLatestToast());
    }
}
