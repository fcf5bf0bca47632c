/*
 * Checks that a watermark view first shows the lesson's built-in icon and, once the server's
 * watermark for the lesson has been fetched, adds that image at the front. The stub serves lesson
 * 4242 with a watermark address. The test then polls for up to 5000 ms, draining the main looper,
 * until a third child appears.
 */
package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ImageView;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import common.OCSManager;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WatermarkViewTest {

    @Test
    public void downloadedLessonShowsTheServersWatermarkBeforeItsIcon() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putLesson(server, 4242, 1, "<lesson/>").watermarkUrl = server.baseUrl() + "/wm.png";
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "3";
        item.mLessonID = 4242;
        item.mPageWatermark = android.R.drawable.star_on;
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));

        WatermarkView view = new WatermarkView(RuntimeEnvironment.getApplication());
        assertEquals(2, view.getChildCount()); // spacer and the lesson's icon
        long end = System.currentTimeMillis() + 5000;
        while (view.getChildCount() == 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, view.getChildCount());
        // The fetched watermark is inserted ahead of the spacer and the icon.
        assertTrue(view.getChildAt(0) instanceof ImageView);
        // The watermark request carries the lesson id as its lessonId parameter.
        assertEquals("4242", server.requestsTo("/ocs/v1/lesson/watermark").get(0).param("lessonId", ""));
    }
}
