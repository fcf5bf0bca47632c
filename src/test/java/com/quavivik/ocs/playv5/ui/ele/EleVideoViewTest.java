/*
 * Checks that a video element whose first load fails loads again on the next tap of its play
 * button, and then plays.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VideoElementInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import o.ScreenScale;

@RunWith(RobolectricTestRunner.class)
public class EleVideoViewTest {

    @Test
    public void aVideoThatFailedToLoadPlaysOnTheNextTap() {
        ScreenScale.init();
        // the video can't be loaded at first, as when the network drops, and can be later
        final boolean[] reachable = {false};
        // While the flag is false, no media info is returned for any source, so the first load
        // fails. Once the flag is true, every source is a 5000 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(5000, 0) : null);
        LayoutAttributes box = new LayoutAttributes("v1", 100, 50, 320, 180, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        EleVideoView view = new EleVideoView(RuntimeEnvironment.getApplication(),
                new VideoElementInfo("http://localhost/ocs/files/v1.mp4", null, false), box, null, null);
        View play = view.findViewById(R.id.btnPlay);

        play.performClick();
        // A tap that hits the failed load must not leave the view playing.
        assertFalse(view.isPlaying());

        reachable[0] = true;
        play.performClick();
        assertTrue(view.isPlaying());
        view.destroy();
    }
}
