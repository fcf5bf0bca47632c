/*
 * Checks that AudioProxy plays a file to its end, reports one completion, and can play again after
 * seeking to the start. Robolectric's ShadowMediaPlayer supplies a 3000 ms length for any source,
 * and the shared OCSRuntime needs a player config while the proxy runs.
 */
package com.quavivik.ocs.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import shared.OCSRuntime;

@RunWith(RobolectricTestRunner.class)
public class AudioProxyTest {

    @After
    public void tearDown() {
        // OCSRuntime is a shared singleton, so clearing the config keeps it from reaching later
        // tests.
        OCSRuntime.getInstance().setPlayerConfig(null);
    }

    @Test
    public void aLessonAudioPlaysToItsEndAndPlaysAgain() throws Exception {
        // Every data source reports 3000 ms, so the clip's length comes from here rather than from
        // the file's bytes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        OCSRuntime.getInstance().setPlayerConfig(new OCSPlayerConfig());
        File audio = File.createTempFile("lesson", ".mp3");
        Files.write(audio.toPath(), new byte[4096]);

        AudioProxy proxy = new AudioProxy(RuntimeEnvironment.getApplication());
        final int[] completions = {0};
        proxy.setListener(() -> completions[0]++);
        proxy.setDataSource(audio.getPath());
        assertEquals(3000, proxy.getDuration());

        proxy.start();
        assertTrue(proxy.isPlaying());
        // Advancing the main looper 4 s passes the 3 s end, so the completion listener fires
        // exactly once.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(1, completions[0]);
        assertTrue(proxy.isCompleted());
        assertFalse(proxy.isPlaying());

        // Seeking to 0 and starting again clears the completed flag and plays a second time.
        proxy.seekTo(0);
        proxy.start();
        assertFalse(proxy.isCompleted());
        assertTrue(proxy.isPlaying());
        proxy.release();
    }
}
