/*
 * Tests that the barrage view loads barrages already sent for a lesson and sorts them by their
 * time, and that live ones are appended. Two barrages are sent out of order through BarrageLoader
 * to the shared server. The view then loads with APPEARANCE_AT sorting, and a prepared() callback
 * signals the end of the load. The view's list is then checked for order and times, before and
 * after a live barrage is added.
 */
package com.quavivik.ocs.bullethell;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import o.Barrage;
import o.BarrageLoader;
import o.DanmakuEvent;
import o.DanmakuItem;
import o.DanmakuPlayer;
import o.ResponseCallback;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LMSBulletHellViewTest {

    /**
     * Polls for at most 5 s, idling the main looper between 20 ms sleeps so callbacks posted to it
     * can run; on timeout it returns quietly and the next assertion fails instead.
     */
    private static void waitFor(List<?> list) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sentBarragesAreLoadedInTheirLessonOrderAndLiveOnesAdded() throws Exception {
        StubServer server = StubServer.shared();
        LMSBulletHellView view = new LMSBulletHellView(RuntimeEnvironment.getApplication());
        view.init(server.baseUrl(), "class_ocs", 4242);

        final List<Object> sent = new ArrayList<>();
        // The barrages are sent at 20000 ms then 5000 ms, one at a time: each reply is awaited and
        // the list cleared, so the next wait sees only its own reply.
        for (long time : new long[]{20000, 5000}) {
            Barrage b = new Barrage();
            b.time = time;
            b.content = "弹幕" + time;
            BarrageLoader.send(b, new ResponseCallback<SendBulletHellResult>() {
                @Override
                public void onSuccess(HttpResponse<SendBulletHellResult> response) {
                    sent.add(response.data);
                }
            });
            waitFor(sent);
            sent.clear();
        }

        final List<Object> prepared = new ArrayList<>();
        view.setCallback(new DanmakuPlayer.Callback() {
            @Override
            public void prepared() {
                prepared.add(true);
            }

            @Override
            public void updateTimer(DanmakuEvent timer) {
            }

            @Override
            public void danmakuShown(DanmakuItem item) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // With APPEARANCE_AT sorting, loaded barrages are ordered by time, so the 5000 ms one
        // comes first although it was sent second.
        view.setSort(BulletHellSort.APPEARANCE_AT);
        view.load();
        // load completes asynchronously, and prepared() is the signal that the list is filled.
        waitFor(prepared);

        // shown is the view's own list, not a copy, since its size grows after addBarrage below.
        List<DanmakuItem> shown = view.getDanmakus();
        assertEquals(2, shown.size());
        assertEquals("弹幕5000", shown.get(0).text.toString());
        assertEquals(5000, shown.get(0).getTime());

        // A live barrage carries playTime rather than time, and the view appends it at the end
        // timed 10000 + 500 = 10500 ms.
        Barrage live = new Barrage();
        live.playTime = 10000;
        live.content = "现场";
        view.addBarrage(live);
        assertEquals(3, shown.size());
        assertEquals(10500, shown.get(2).getTime());
    }
}
