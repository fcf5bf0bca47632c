/*
 * A single test walks the loading widget through loading, error, empty and success, in that order.
 * After each updateLoadingWidget call it checks which child view is visible. It also taps the
 * error icon and expects exactly one call to the reload listener.
 */
package com.quavivik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quavivik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading overlay shows loading, error or empty, and a tap on the error icon asks for a reload. */
@RunWith(RobolectricTestRunner.class)
public class CommonLoadingWidgetTest {

    @Test
    public void statesAndReload() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonLoadingWidget widget = new CommonLoadingWidget(activity, Robolectric.buildAttributeSet().build());
        // A one-element array, so the anonymous listener can increment a counter that the test
        // then reads.
        final int[] reloads = {0};
        widget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                reloads[0]++;
            }
        });

        widget.updateLoadingWidget(CommonLoadingWidget.LOAD_ING);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.load_ing_view).getVisibility());

        widget.setLoadErrorText("网络错误");
        widget.updateLoadingWidget(CommonLoadingWidget.LOAD_ERROR);
        assertTrue(widget.findViewById(R.id.load_ing_view).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.load_error_view).getVisibility());
        assertEquals("网络错误", ((android.widget.TextView) widget.findViewById(R.id.load_error_text)).getText().toString());
        widget.findViewById(R.id.load_error_icon).performClick();
        assertEquals(1, reloads[0]);

        widget.updateLoadingWidget(CommonLoadingWidget.LOAD_EMPTY);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.load_empty_view).getVisibility());
        assertTrue(widget.findViewById(R.id.load_error_view).getVisibility() != View.VISIBLE);

        // Success hides the whole widget (GONE), not just one child view. The loading icon still
        // has an AnimationDrawable background afterwards.
        widget.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
        assertEquals(View.GONE, widget.getVisibility());
        assertTrue(widget.findViewById(R.id.load_ing_icon).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
    }
}
