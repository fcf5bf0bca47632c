/*
 * Opens HJClassPlayerNote on a lesson folder, with the media service bound in-process, and waits
 * for playback. It opens the note panel through the note_memu popup, checks that
 * PlayerNoteIndexFragment shows and playback pauses, then calls noteListBack and checks the panel
 * hides and playback resumes. The shortcut tool popup's text-note item must start NoteEditActivity
 * carrying the class id and a from-player flag.
 */
package com.zenrevan.android;

import static com.zenrevan.LoadedLesson.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.zenrevan.LessonFolder;
import com.zenrevan.R;
import com.zenrevan.media.ZenreVanMediaProxy;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import core.BundleParams;
import stubserver.StubServer;

/** The legacy player with notes: the note menu opens the note panel beside the lesson, the shortcut tool a text note. */
@RunWith(RobolectricTestRunner.class)
public class HJClassPlayerNoteTest {
    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<HJClassPlayerNote> controller;

    /**
     * Destroys the player if the test left it running. controller stays null if setup threw before
     * it was assigned.
     */
    @After
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Both menus show as PopupWindows, and ShadowApplication keeps the most recent one shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void noteMenuOpensTheNotePanelAndTheToolOpensATextNote() throws Exception {
        // The shared StubServer is obtained before the player is built.
        StubServer.shared();
        File lesson = LessonFolder.write(tmp.newFolder("151673"));
        // Creates the service and registers its binder, so the player's bindService to
        // ZenreVanMediaProxy connects in-process.
        ZenreVanMediaProxy service = Robolectric.buildService(ZenreVanMediaProxy.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, ZenreVanMediaProxy.class), service.onBind(null));
        // Player input under "zenrevan_key_data". The class id 122226 reappears in the note intent
        // checked at the end, and the lesson path points at the written folder.
        Bundle data = new Bundle();
        data.putString(BundleParams.KEY_USER_ID, "42");
        data.putString(BundleParams.KEY_USER_NAME, "小明");
        data.putString(BundleParams.KEY_LESSON_ID, "151673");
        data.putString(BundleParams.KEY_CLASS_ID, "122226");
        data.putString(BundleParams.KEY_LESSON_PATH, lesson.getPath());
        // Reuses ZenreVanActivityTest.Records as the PlayerCallback passed under "listener".
        Intent intent = new Intent(ctx, HJClassPlayerNote.class)
                .putExtra("zenrevan_key_data", data).putExtra("listener", new ZenreVanActivityTest.Records());
        controller = Robolectric.buildActivity(HJClassPlayerNote.class, intent).setup();
        final HJClassPlayerNote player = controller.get();
        // The player proxy only exists after the service connection, so the test polls until it is
        // non-null and playing.
        idleUntil(() -> player.getPlayerProxy() != null && player.getPlayerProxy().isPlaying());

        player.findViewById(R.id.note_memu).performClick();
        // The menu item lives in the popup's content view, not in the activity's view tree.
        latestPopup().getContentView().findViewById(R.id.menu_player_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.all_note).getVisibility());
        assertTrue(player.getSupportFragmentManager().getFragments().get(0) instanceof PlayerNoteIndexFragment);
        // Opening the note panel pauses the lesson.
        assertTrue(!player.getPlayerProxy().isPlaying());

        // the panel's back hands the lesson back and it plays on
        player.noteListBack();
        assertEquals(View.GONE, player.findViewById(R.id.all_note).getVisibility());
        assertTrue(player.getPlayerProxy().isPlaying());

        player.findViewById(R.id.shortcut_tool).performClick();
        latestPopup().getContentView().findViewById(R.id.tool_text_note).performClick();
        // getNextStartedActivity removes and returns the next started intent.
        Intent note = shadowOf(player).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), note.getComponent().getClassName());
        // The class id comes from the input bundle's KEY_CLASS_ID.
        assertEquals("122226", note.getStringExtra("key_class_id"));
        assertTrue(note.getBooleanExtra("isFromPlayer", false));
    }
}
