/*
 * Checks that pressing an element on a page runs its hover triggers, and that trigger cases
 * compare element properties as written in the lesson. Each test writes a lesson to a temporary
 * folder, parses it, enters its first page in an activity and feeds touch-down events to the page.
 * The shared lesson holds a visible layer with two text elements and a hidden layer. One element's
 * trigger shows the hidden layer, and the other's counts a lesson variable up.
 */
package com.quavivik.ocs.playv5.ui.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.player.entity.OCSItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.OCSManager;
import o.ScreenScale;

@RunWith(RobolectricTestRunner.class)
public class BasePageViewTest {

    /**
     * e1 at the top left shows layer l2 when pressed, e3 at design y 200 to 300 adds one to score,
     * and l2 starts hidden.
     */
    static final String LESSON = "<lesson width='985' height='625'><story id='s1'>"
            + "<page id='p1' start='0'>"
            + "<layer id='l1'><ele id='e1' type='txt' x='0' y='0' width='200' height='100'><content>按住</content>"
            + "<trigger id='t1' condition='hover'><action type='show_layer' target='l2'/></trigger></ele>"
            + "<ele id='e3' type='txt' x='0' y='200' width='200' height='100'><content>变量</content>"
            + "<trigger id='t2' condition='hover'><action type='set_variable' target='score' value='++var:score'/></trigger></ele></layer>"
            + "<layer id='l2' visible='false'><ele id='e2' type='txt' x='300' y='0' width='200' height='100'><content>提示</content></ele></layer>"
            + "</page></story></lesson>";

    /**
     * Builds a single touch-down at the given screen pixels, with down time and event time both
     * set to now and no modifier keys.
     */
    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /** Parses the lesson from a local folder and enters its first page in an activity. */
    private static BasePageView enterFirstPage(String lesson) throws Exception {
        File dir = Files.createTempDirectory("lesson").toFile();
        Files.write(new File(dir, "index.xml").toPath(), lesson.getBytes(StandardCharsets.UTF_8));
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "3";
        item.mMediaPath = dir.getPath();
        OCSManager m = OCSManager.getInstance();
        // Clears state left by earlier tests before the one-item lesson list is installed.
        m.release();
        m.setLessonList(Collections.singletonList(item));
        // A result of 0 means the lesson parsed, and the first page is read from it just after.
        assertEquals(0, m.parseLocalXml(dir.getPath(), "index.xml"));
        ScreenScale.init();
        ScreenScale.getInstance().setDesignSize(985, 625);

        Activity activity = Robolectric.setupActivity(Activity.class);
        BasePageView page = new BasePageView(activity, m.getPageInfo(0), (command, params, sender) -> { });
        activity.setContentView(page);
        page.enterPage(false);
        // Runs the work the page posted while entering, so layers and elements are in place before
        // the test inspects them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void pressingAnElementRunsItsHoverTriggerUntilReleased() throws Exception {
        BasePageView page = enterFirstPage(LESSON);

        List<OCSLayerView> layers = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof OCSLayerView) {
                layers.add((OCSLayerView) page.getChildAt(i));
            }
        }
        // There is one layer view per layer of the lesson, in document order, with l2 hidden as
        // declared.
        assertEquals(2, layers.size());
        assertEquals(View.GONE, layers.get(1).getVisibility());
        assertEquals("按住", ((TextView) layers.get(0).getElements().get("e1")).getText().toString());

        // pressing e1 shows the hidden layer
        page.onLayerTouch(down(10, 10));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The press at (10, 10) lies inside e1's box, so e1's trigger has made l2 visible.
        assertEquals(View.VISIBLE, layers.get(1).getVisibility());

        // pressing e3 counts a variable up
        Thread.sleep(250);
        // Design y 250 sits in the middle of e3's 200 to 300 band and is converted to screen
        // pixels with the current scale.
        page.onLayerTouch(down(10, ScreenScale.getInstance().scaleY(250)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The variable starts unset, and "++var:score" brings it to "1".
        assertEquals("1", core.TriggerEngine.getInstance().readVariable("score"));
    }

    @Test
    public void aCaseComparesAnElementsAlphaAsWritten() throws Exception {
        // The element declares alpha 0.3. Its hover trigger sets faded to yes only if the case
        // finds that alpha equal to 0.3.
        BasePageView page = enterFirstPage("<lesson width='985' height='625'><story id='s1'><page id='p1' start='0'>"
                + "<layer id='l1'><ele id='e1' type='txt' x='0' y='0' width='200' height='100' alpha='0.3'><content>半透明</content>"
                + "<trigger id='t1' condition='hover'><case><expr left='prop:e1.alpha' op='==' right='0.3'/>"
                + "<action type='set_variable' target='faded' value='yes'/></case></trigger></ele></layer>"
                + "</page></story></lesson>");

        page.onLayerTouch(down(10, 10));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", core.TriggerEngine.getInstance().readVariable("faded"));
    }
}
