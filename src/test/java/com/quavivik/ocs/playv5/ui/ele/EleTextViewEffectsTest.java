/*
 * Checks how timed effects drive a text element's alpha, rotation and colour as the timeline is
 * sought, as effects are removed, and when the animation restarts or a finished effect would
 * replay. The test configuration gives a 1970 by 1250 dp screen at mdpi, so a 985 by 625 design
 * scales by 2. The element's box is therefore doubled in its layout margins and size. Two helpers
 * build a one-second effect of a chosen kind and a text element with bold markup holding a given
 * list of effects.
 */
package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import o.ScreenScale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1970dp-h1250dp-mdpi")
public class EleTextViewEffectsTest {

    @Test
    public void textIsScaledAndFadesInOnTheTimeline() {
        ScreenScale.init();
        ScreenScale.getInstance().setDesignSize(985, 625);
        // 1970 over 985 and 1250 over 625 both give 2 at mdpi.
        assertEquals(2f, ScreenScale.getScale(), 0.01f);

        // a fade-in entering at 10 s for 2 s, as the courseware declares it
        OCSEffectInfo fadeIn = new OCSEffectInfo(new EffectInfo("e1", "淡入", 0, 1, 10, 1, EffectActionType.FADE, 2, 0,
                EffectDirectionType.NONE, null, "", null, 0, false, 0, false, EffectAnimationCurveType.LINEAR));
        LayoutAttributes box = new LayoutAttributes("t1", 100, 50, 200, 40, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        EleTextAreaView view = new EleTextAreaView(RuntimeEnvironment.getApplication(), new TxtElementInfo("<b>你好</b>"),
                box, Collections.singletonList(fadeIn), null, 0);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A design x of 100 times the scale of 2 gives a 200 px margin, and a width of 200 gives
        // 400.
        assertEquals(200, lp.leftMargin);
        assertEquals(400, lp.width);
        // The markup tags do not appear in the shown text.
        assertEquals("你好", view.getText().toString());

        // hidden until its effect enters, half way at 11 s, shown from 12 s
        assertEquals(0f, view.getAlpha(), 0.01f);
        view.seekEffect(11000);
        // A linear fade lasting 2000 ms from 10000 ms is 1000 / 2000 = 0.5 of the way through at
        // 11000 ms.
        assertEquals(0.5f, view.getAlpha(), 0.01f);
        view.seekEffect(12500);
        assertEquals(1f, view.getAlpha(), 0.01f);
        assertTrue(view.isVisibleToUser());
        // Restarting returns the element to the effect's starting state, transparent again.
        view.restartAnimation();
        assertEquals(0f, view.getAlpha(), 0.01f);
    }

    /**
     * Builds an effect lasting 1 s that starts at the given second, with the given type code,
     * action, colour and value; the id also serves as its name.
     */
    private static OCSEffectInfo effect(String id, int type, double start, EffectActionType action, String color, double value) {
        return new OCSEffectInfo(new EffectInfo(id, id, 0, 1, start, type, action, 1, 0,
                EffectDirectionType.NONE, null, color, null, value, false, 0, false, EffectAnimationCurveType.LINEAR));
    }

    private static EleTextAreaView textElement(List<OCSEffectInfo> effects) {
        LayoutAttributes box = new LayoutAttributes("t1", 100, 50, 200, 40, 1f, 0f, false,
                new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        return new EleTextAreaView(RuntimeEnvironment.getApplication(), new TxtElementInfo("<b>你好</b>"),
                box, effects, null, 0);
    }

    @Test
    public void removingTheMiddleOfThreeEffectsPutsItsRotationBack() {
        ScreenScale.init();
        OCSEffectInfo fadeIn = effect("f1", 1, 0, EffectActionType.FADE, "", 0);
        // The rotation by 90 starts at 1 s, between the fade at 0 s and the flicker at 2 s.
        OCSEffectInfo turn = effect("f2", 2, 1, EffectActionType.ROTATE, "", 90);
        OCSEffectInfo flicker = effect("f3", 2, 2, EffectActionType.FLICKER, "", 0);
        EleTextAreaView view = textElement(Arrays.asList(fadeIn, turn, flicker));

        view.seekEffect(5000);
        assertEquals(90f, view.getRotation(), 0.01f);

        // Removing the middle effect must undo its rotation even though effects remain on either
        // side of it.
        view.removeEffects(Collections.singletonList(turn));
        assertEquals(0f, view.getRotation(), 0.01f);
    }

    @Test
    public void seekingBackBeforeAnEffectPutsTheElementBack() {
        ScreenScale.init();
        // a quarter turn from 1 s
        EleTextAreaView view = textElement(Collections.singletonList(effect("r1", 2, 1, EffectActionType.ROTATE, "", 90)));

        view.seekEffect(5000);
        assertEquals(90f, view.getRotation(), 0.01f);
        // 500 ms lies before the rotation's 1 s start, so the element must be back at 0 degrees.
        view.seekEffect(500);
        assertEquals(0f, view.getRotation(), 0.01f);
    }

    @Test
    public void textColourBlendsFromTheTextsOwnColourOnTheTimeline() {
        ScreenScale.init();
        // the text turns red from 10 s for 1 s
        EleTextAreaView view = textElement(Collections.singletonList(
                effect("c1", 2, 10, EffectActionType.TEXT, "#FF0000", 0)));

        // Seeking to 10500 ms first means the second seek must neither blend from the half-way
        // colour nor add a second span.
        view.seekEffect(10500);
        view.seekEffect(10750);
        ForegroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), ForegroundColorSpan.class);
        // Exactly one span must remain; the expected colour is 0.75 × 255 ≈ 191 for both alpha and
        // red, with green and blue at 0.
        assertEquals(1, spans.length);
        // three quarters of the way from the text's own (unset, 0) colour to red
        assertEquals(Color.argb(191, 191, 0, 0), spans[0].getForegroundColor());
    }

    @Test
    public void aTriggersFinishedFadeInDoesNotReplayWhenItsElementShowsAgain() {
        ScreenScale.init();
        EleTextAreaView view = textElement(null);
        // a trigger fades the text in over 1 s
        view.addEffects(Collections.singletonList(effect("t1", 1, -1, EffectActionType.FADE, "", 0)));
        // The trigger-added effect has a start of -1 and runs on the main looper; 2 s of idle time
        // lets the 1 s fade finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, view.getAlpha(), 0.01f);

        // Showing the element again must leave the finished fade at full alpha rather than
        // restarting it from 0.
        view.showEffects();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1f, view.getAlpha(), 0.01f);
    }
}
