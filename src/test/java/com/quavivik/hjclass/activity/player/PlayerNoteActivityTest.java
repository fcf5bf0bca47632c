/*
 * Drives the note-taking player under Robolectric from start to finish. It first primes the stub
 * server with a user sign and a cloud lesson, tells the media player shadow about the lesson's
 * audio, and resets the shared lesson list to one item; all of this must happen before the
 * activity is built. The test then waits for playback and opens the note panel through the top
 * bar's popup. It checks that playback pauses and a screenshot is kept, then leaves the panel and
 * checks that playback resumes.
 */
package com.quavivik.hjclass.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavivik.hjclass.R;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.quavivik.ocs.OCSManagerTest;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import common.OCSManager;
import core.BitmapLoader;
import common.PlayerConstants;
import o.PlaybackController;
import stubserver.OcsEndpoints;
import stubserver.StubServer;

/** The OCS player with notes: the lesson plays, and the top bar's note menu opens the note panel beside it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNoteActivityTest {

    /**
     * Polls at most 200 times with a 25 ms sleep each round, about 5 seconds in all, and idles the
     * main looper every round so posted work runs. On timeout it returns silently, so the assert
     * that follows is what fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLessonPlaysAndTheNoteMenuOpensTheNotePanel() throws Exception {
        StubServer server = StubServer.shared();
        OcsEndpoints.putUserSign(server, "7", "sign-7");
        OCSManagerTest.putCloudLesson(server, 151673, 11);
        // ShadowMediaPlayer knows only the data sources registered here, so the URL must match the
        // lesson's audio exactly; the MediaInfo gives a 90000 ms duration and a 0 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/index.hjmp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mUserID = "7";
        item.mXUserSign = "sign-7";
        item.mXTenantID = "1";
        item.mClassID = 88;
        item.mLessonID = 151673;
        item.mLessonName = "第一课";
        // release() clears the shared manager, so the list set next holds the only lesson.
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerNoteActivity.class)
                .putExtra(PlayerConstants.EXTRA_PLAYER_CONFIG, new OCSPlayerConfig());
        // setup() runs create, start, resume and visible, which starts loading the lesson.
        ActivityController<PlayerNoteActivity> controller = Robolectric.buildActivity(PlayerNoteActivity.class, intent).setup();
        PlayerNoteActivity player = controller.get();
        waitFor(() -> PlaybackController.getInstance().isPlaying());
        assertTrue(PlaybackController.getInstance().isPlaying());

        // a class lesson (type 0): the note menu sits on the player's top bar, the intro button is hidden
        assertEquals(View.GONE, player.findViewById(R.id.btnToIntroPage).getVisibility());
        player.findViewById(R.id.zenrevan_note_memu).performClick();
        // The note menu's choices live in a PopupWindow, reached through the application shadow's
        // latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.classNoteBtn).performClick();
        // Idling lets the fragment transaction and the pause run before the panel is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, player.findViewById(R.id.all_note).getVisibility());
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.all_note) instanceof PlayerNoteIndexFragment);
        assertFalse(PlaybackController.getInstance().isPlaying());
        // the player's page is kept as the screenshot a picture note starts from
        waitFor(() -> BitmapLoader.exists(BitmapLoader.SCREENSHOT));
        assertTrue(BitmapLoader.exists(BitmapLoader.SCREENSHOT));

        // leaving the panel hands the lesson back, and it plays on
        player.noteListBack();
        assertEquals(View.GONE, player.findViewById(R.id.all_note).getVisibility());
        assertTrue(PlaybackController.getInstance().isPlaying());
        // Pausing, stopping and destroying through the controller ends the playback this test
        // started.
        controller.pause().stop().destroy();
    }
}
