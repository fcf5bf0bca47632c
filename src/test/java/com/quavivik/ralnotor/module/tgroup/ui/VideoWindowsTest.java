/*
 * Robolectric tests for three video window fragments: MediaVideoFragment, CameraFragment and
 * DesktopFragment. All three follow one flow. The test stores a stream in the shared video proxy
 * under a group id of its own, adds the fragment to a host activity and gives it an observer. It
 * may then take the fragment out of save mode with modeSave(false). Finally it sends a
 * RefreshEvent whose ActivityUserIds name the video, video-play and desktop users. The checks
 * cover whether a SurfaceView ends up in the window's render container, what the proxy records as
 * shown for a type, and which open event reached the observer.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.ActivityUserIds;

import java.util.ArrayList;
import java.util.List;

import o.InteractionManager;
import o.LiveStateCallback;
import o.RefreshEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoWindowsTest {
    /**
     * Ordered log of observer calls; a fresh list for each test method.
     */
    private final List<String> events = new ArrayList<>();

    private final LiveStateCallback observer = new LiveStateCallback() {
        @Override
        public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo user) {
            // A null user is logged as "-".
            events.add("open " + type + " " + (user == null ? "-" : user.getOperateId()));
        }

        @Override
        public void mediaClose(WareFragment.Type type, TGroupMediaUserVo user) {
            events.add("close " + type + " " + (user == null ? "-" : user.getOperateId()));
        }
    };

    /**
     * Passes the id to the constructor and then sets it again as the operate id; the content type
     * is always file, even for the desktop share.
     */
    private static TGroupMediaUserVo stream(int operateId, String nick) {
        TGroupMediaUserVo user = new TGroupMediaUserVo(operateId, com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type.file);
        user.setOperateId(operateId);
        user.setNick(nick);
        return user;
    }

    /**
     * The three arguments fill ActivityUserIds in the order video, videoPlay, desktop; the camera
     * test passes all zeros.
     */
    private static ActivityInfo activity(int video, int videoPlay, int desktop) {
        ActivityInfo info = new ActivityInfo();
        info.setUserIds(new ActivityUserIds(video, videoPlay, desktop));
        return info;
    }

    /**
     * Expects the fragment root to be a ViewGroup whose first child is the render container; it
     * returns null when the container is empty and throws ClassCastException if its first child is
     * not a SurfaceView.
     */
    private static SurfaceView renderView(View root) {
        ViewGroup container = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        return container.getChildCount() == 0 ? null : (SurfaceView) container.getChildAt(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void teachersMediaFilePlaysInTheWindowUntilTheRoomClosesIt() {
        // The stream for group 601 has operate id 9, the same id the refresh below names as the
        // video-play user.
        InteractionManager.getInstance().getVideoProxy().setStream(601, TGroupVideoProxy.VideoType.file, stream(9, "王老师"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaVideoFragment window = MediaVideoFragment.newInstance(601);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
        window.setMediaStatusObserver(observer);
        // Save mode is turned off before the refresh; the desktop test skips this call and gets no
        // render view.
        window.modeSave(false);

        window.onRefreshEvent(new RefreshEvent(new MediaInfo(), activity(0, 9, 0)));
        idle();
        assertTrue(renderView(window.getView()) != null);
        // getShown reports the operate id now shown for a type, and null once the window closes.
        assertEquals(Integer.valueOf(9), InteractionManager.getInstance().getVideoProxy().getShown(TGroupVideoProxy.VideoType.file));
        // The stream's nick is expected as the loading text.
        assertEquals("王老师", window.loading.getText().toString());
        assertFalse(window.isEmpty());
        // Only the last log entry is checked.
        assertEquals("open file 9", events.get(events.size() - 1));

        // closeBy gets a new object with the same id and nick as the stored stream, not the stored
        // instance, and the render view and shown entry are still expected to clear.
        window.closeBy(stream(9, "王老师"));
        assertNull(renderView(window.getView()));
        assertNull(InteractionManager.getInstance().getVideoProxy().getShown(TGroupVideoProxy.VideoType.file));
    }

    @Test
    public void withoutAVideoUserTheCameraWindowStaysEmpty() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraFragment window = CameraFragment.newInstance(602);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
        window.setMediaStatusObserver(observer);
        window.modeSave(false);

        // All ids are zero and no stream is stored for group 602, so no render view, an empty
        // window and no observer calls are expected.
        window.onRefreshEvent(new RefreshEvent(new MediaInfo(), activity(0, 0, 0)));
        idle();
        assertNull(renderView(window.getView()));
        assertTrue(window.isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void inSaveModeTheDesktopShareIsNotShown() {
        TGroupMediaUserVo share = stream(12, "李老师");
        InteractionManager.getInstance().getVideoProxy().setStream(603, TGroupVideoProxy.VideoType.desktop, share);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DesktopFragment window = DesktopFragment.newInstance(603);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window).commitNow();
        window.setMediaStatusObserver(observer);

        // Desktop id 12 matches the stored share; with save mode left on, the observer still gets
        // "open desktop 12" but no render view appears.
        window.onRefreshEvent(new RefreshEvent(new MediaInfo(), activity(0, 0, 12)));
        idle();
        assertNull(renderView(window.getView()));
        assertTrue(window.isSave());
        assertEquals("open desktop 12", events.get(events.size() - 1));
    }
}
