/*
 * Checks that EffectManager colours a range of plain text with a ForegroundColorSpan whose colour
 * is part way from transparent black to the target, according to the effect's current time.
 */
package com.quavivik.ocs.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavivik.ocs.animation.parameter.TextColorParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextColorEffectTest {

    @Test
    public void plainTextIsRecolouredOverItsRange() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("hello");
        // half way through turning "ell" red
        TextColorParameter p = new TextColorParameter();
        p.color = Color.RED;
        p.start = 1;
        p.end = 4;
        p.currentTime = 500;

        EffectManager.getInstance().showEffect(view, p);
        // The styled text is captured before reset, so the assertions see the effect's span.
        CharSequence text = view.getText();
        EffectManager.getInstance().reset(view);

        assertTrue(text instanceof Spanned);
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(4, ((Spanned) text).getSpanEnd(spans[0]));
        // half way from 0 (transparent black) to red
        assertEquals(Color.argb(127, 127, 0, 0), spans[0].getForegroundColor());
    }
}
