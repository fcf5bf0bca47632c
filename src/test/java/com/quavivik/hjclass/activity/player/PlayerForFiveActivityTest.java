package com.quavivik.hjclass.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.ocs.OCSManagerTest;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import common.OCSManager;
import o.PlaybackController;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerForFiveActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLessonPlaysInTheFifthVersionPlayer() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151673, 11);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mUserID = "7";
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "88", "151673", item, "lesson_list");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);

        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class, intent).setup();
        PlayerForFiveActivity activity = controller.get();
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        waitFor(() -> seekBar.getMax() > 0);

        assertEquals("第一课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(90000, seekBar.getMax());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // the class lesson gets the question and note buttons on the player's top bar
        assertNotNull(activity.findViewById(com.quavivik.hjclass.R.id.top_note_btn));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLessonWithoutAClassHasNoQuestionNoteOrDownloadButton() throws Exception {
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "0", "151673", item, "search");

        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        PlayerForFiveActivity activity = controller.get();

        assertNull(activity.findViewById(com.quavivik.hjclass.R.id.top_note_btn));
        assertEquals(android.view.View.GONE, activity.findViewById(com.quavivik.hjclass.R.id.player_btn_download).getVisibility());
        controller.pause().stop().destroy();
    }

    /** On mobile data an online lesson waits behind the not-Wi-Fi tip; "continue" plays it. */
    @Test
    public void continueOnTheNotWifiTipPlaysTheLesson() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151674, 11);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainApplication.isFirstShowNotWifiDialog = true;
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mIsOnline = true;
        item.mUserID = "7";
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        item.mLessonID = 151674;
        item.mLessonName = "第二课";
        OCSManager.getInstance().release();
        PlaybackController.getInstance().release();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerForFiveActivity.start(caller, "88", "151674", item, "lesson_list");
        ActivityController<PlayerForFiveActivity> controller = Robolectric.buildActivity(PlayerForFiveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        PlayerForFiveActivity activity = controller.get();
        final SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        View go = activity.findViewById(R.id.btn_continue_play);
        assertTrue(go.isShown());
        assertEquals(0, seekBar.getMax());

        go.performClick();
        waitFor(() -> seekBar.getMax() > 0);
        assertEquals("第二课", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(PlaybackController.getInstance().isPlaying());
        controller.pause().stop().destroy();
    }
}
