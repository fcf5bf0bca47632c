/*
 * Robolectric tests for RelayVideoFragment, which plays a group's relayed video. Each test first
 * stores a relay description in the video proxy. It then attaches the fragment with window() and
 * pushes relay notifications on channels 16 and 15 through the notify center. The fragment reports
 * open and close to a LiveStateCallback, and the tests log those reports as strings in events. The
 * checks cover when a player view enters the container, which address it plays, which overlays
 * show, and whether a push on channel 15 removes the player with a matching close event.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.zenrevan.sdk.widget.media.HJVideoView;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityUserIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import o.InteractionManager;
import o.LiveStateCallback;
import o.RefreshEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelayVideoFragmentTest {
    /**
     * Ordered log of observer calls; JUnit builds a new test instance per method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final LiveStateCallback observer = new LiveStateCallback() {
        @Override
        public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo user) {
            // A null user is logged as "-" so the entry is still a plain comparable string.
            events.add("open " + type + " " + (user == null ? "-" : user.getOperateId()));
        }

        @Override
        public void mediaClose(WareFragment.Type type, TGroupMediaUserVo user) {
            events.add("close " + type + " " + (user == null ? "-" : user.getOperateId()));
        }
    };

    /**
     * Attaches with commitNow so the fragment's view exists before the refresh, then sends a
     * RefreshEvent whose ActivityUserIds names relayUserId as the relaying user; 0 serves as no
     * relaying user in the second test.
     */
    private RelayVideoFragment window(int groupId, int relayUserId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelayVideoFragment window = RelayVideoFragment.newInstance(groupId);
        // The first listener would log "tap", and no test expects one, so the expected event lists
        // hold only open and close entries.
        window.registerListener(() -> events.add("tap"), observer);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
        ActivityUserIds ids = new ActivityUserIds(0, 0, 0);
        ids.setRelay(relayUserId);
        ActivityInfo info = new ActivityInfo();
        info.setUserIds(ids);
        window.onRefreshEvent(new RefreshEvent(new MediaInfo(), info));
        // Runs whatever the refresh posted before the caller inspects the view.
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    private static void push(int channel, TGroupRelayVideoVo relay) {
        InteractionManager.getInstance().getNotifyCenter().push(channel, relay);
        // Each push is followed by an idle so posted handling has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRelayedVideoPlaysItsRtmpAddressOnceUsableAndGoesWhenClosed() {
        InteractionManager.getInstance().getVideoProxy().setRelayVideo(905,
                new TGroupRelayVideoVo(7, RelayVideoFragment.VIDEO_TYPE_NORMAL, "http://cdn/relay.flv|rtmp://live/relay7", false));
        RelayVideoFragment window = window(905, 7);
        ViewGroup container = window.getView().findViewById(R.id.vrVideoContainer);
        // The refresh alone adds no player; one appears only after a push whose last argument is
        // true.
        assertEquals(0, container.getChildCount());

        // Pushes carry an empty address, so the address stored through setRelayVideo is the one
        // expected to play; with the last argument false, the pause overlay shows instead.
        push(16, new TGroupRelayVideoVo(7, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", false));
        assertEquals(View.VISIBLE, window.getView().findViewById(R.id.pause_view).getVisibility());

        push(16, new TGroupRelayVideoVo(7, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", true));
        HJVideoView player = (HJVideoView) container.getChildAt(0);
        assertEquals("rtmp://live/relay7", player.getVideoPath());
        assertTrue(player.isPlaying());
        assertTrue(player.getPlayerOptions().liveStream);
        assertEquals(View.GONE, window.getView().findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, window.getView().findViewById(R.id.pause_view).getVisibility());

        // The channel 15 push for the same user removes the player, and the log must hold exactly
        // one open and one close, in that order.
        push(15, new TGroupRelayVideoVo(7, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", false));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("open relay_video 7", "close relay_video 7"), events);
        // After the close the fragment reports itself empty.
        assertTrue(window.isEmpty());
    }

    @Test
    public void withoutARelayingUserTheRelayIsNotFetchedAndNothingPlays() {
        InteractionManager.getInstance().getVideoProxy().setRelayVideo(906,
                new TGroupRelayVideoVo(8, RelayVideoFragment.VIDEO_TYPE_NORMAL, "rtmp://live/relay8", true));
        // With 0 as the relaying user, even a push with the last argument true adds no player and
        // leaves the relay type at 0.
        RelayVideoFragment window = window(906, 0);
        push(16, new TGroupRelayVideoVo(8, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", true));
        assertEquals(0, ((ViewGroup) window.getView().findViewById(R.id.vrVideoContainer)).getChildCount());
        assertEquals(0, window.getRelayVideoType());
    }

    @Test
    public void aRelayClosedWhileItsStreamWaitsToRecoverStaysClosed() {
        InteractionManager.getInstance().getVideoProxy().setRelayVideo(907,
                new TGroupRelayVideoVo(9, RelayVideoFragment.VIDEO_TYPE_NORMAL, "rtmp://live/relay9", false));
        RelayVideoFragment window = window(907, 9);
        ViewGroup container = window.getView().findViewById(R.id.vrVideoContainer);
        push(16, new TGroupRelayVideoVo(9, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", true));
        HJVideoView player = (HJVideoView) container.getChildAt(0);

        // The player reports an error before the close arrives, which puts the close in the period
        // while the stream would be waiting to recover.
        player.reportError(-1004, 0);
        push(15, new TGroupRelayVideoVo(9, RelayVideoFragment.VIDEO_TYPE_NORMAL, "", false));
        // Idling for three seconds runs delayed work posted in that span; the asserts require that
        // none of it brings back a player or sends a second open.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("open relay_video 9", "close relay_video 9"), events);
    }
}
