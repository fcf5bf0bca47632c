/*
 * Checks that tapping an audio element's play button plays its clip through the media player and
 * fires its triggers whose condition is PLAY. The test installs the lesson list and registers the
 * clip with the shadow media player. It then builds the view with a listener that records each
 * command sent, attaches a single PLAY trigger, taps play, and finally pauses.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.OCSManager;

@RunWith(RobolectricTestRunner.class)
public class EleAudioViewTest {

    @Test
    public void tappingPlayPlaysTheLessonsFileAndRunsItsPlayTriggers() {
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "3";
        item.mMediaPath = "/sdcard/lesson/151673";
        // Clears whatever the singleton kept from earlier tests before the one-item lesson list is
        // installed, because the view reads the lesson's media path from it.
        OCSManager.getInstance().release();
        OCSManager.getInstance().setLessonList(Collections.singletonList(item));
        // A 4000 ms clip is registered only under the lesson's media path joined with the
        // element's file name, so the test expects the view to open exactly that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/lesson/151673/word.mp3"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        // Each command the view sends is appended in order, so the assertion below checks both
        // which commands went out and how many.
        final List<Integer> commands = new ArrayList<>();
        LayoutAttributes box = new LayoutAttributes("a1", 10, 10, 375, 50, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        EleAudioView view = new EleAudioView(RuntimeEnvironment.getApplication(),
                new AudioElementInfo("word.mp3", AudioType.EXPAND), box, null,
                (command, params, sender) -> commands.add(command));
        ArrayList<Trigger> triggers = new ArrayList<>();
        triggers.add(new Trigger("t1", new TriggerCondition(TriggerConditionType.PLAY, false), null,
                new ArrayList<>(), new ArrayList<TriggerAction>(), new ArrayList<>()));
        view.setTriggers(triggers);

        view.findViewById(R.id.btn_audioview_play).performClick();
        assertTrue(view.isPlaying());
        // With the one PLAY trigger in place, a single tap must send command 1022 exactly once.
        assertEquals(Collections.singletonList(1022), commands);

        view.pause();
        assertFalse(view.isPlaying());
    }
}
