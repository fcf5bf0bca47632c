/*
 * Tests how the lesson helper prompts for a pending pre-test. Each test signs in user 43 and uses
 * a plain Activity as the list. A pre-test URL saved in LearningSystemCache for a class id makes
 * handleItemClick or tryOpenPaper return true and show a dialog in place of acting. Without such a
 * URL, handleItemClick returns false and leaves the click to its caller. A dialog button is then
 * tapped by its label. One choice passes the item back through the callback, one opens the
 * pre-test web page, and going on also queues a skipped status for sync.
 */
package com.quavivik.hjclass.activity.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.hjclass.activity.main.StudyFragmentTest;
import com.quavivik.hjclass.model.LearningSystemItemBean;
import com.quavivik.hjclass.sync.DataSyncManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import o.LearningSystemCache;
import o.LearningSystemLessonHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LearningSystemLessonHelperTest {

    /**
     * Holds one {action, item} pair for each two-argument onItemAction call. JUnit builds a new
     * test instance for each test, so every test starts with this list empty.
     */
    private final List<Object[]> actions = new ArrayList<>();

    private final LearningSystemLessonHelper.Callback callback = new LearningSystemLessonHelper.Callback() {
        @Override public void onStart() { }
        @Override public void onFinish() { }
        @Override public void onItemAction(int action, LearningSystemItemBean item) {
            actions.add(new Object[]{action, item});
        }
        // The three-argument overload records nothing; only the two-argument calls are asserted.
        @Override public void onItemAction(int action, LearningSystemItemBean item, String keyPrefix) { }
    };

    private static Activity signedIn() {
        // Signs in user id 43 before the activity is built. The sync queue read in the last test
        // is keyed by that same id, "43".
        AccountManager.getInstance().login(RuntimeEnvironment.getApplication(), new UserInfo(43, "学生", "token-43"));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void tap(Dialog dialog, String text) {
        // Looks the button up by its visible label anywhere in the dialog's view tree. If no view
        // has that label, find returns null and the click throws. Idling the main looper
        // afterwards runs the posted work, so callbacks and started activities can be asserted
        // right away.
        View button = find(dialog.getWindow().getDecorView(), text);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the label, or null if
     * there is none. contentEquals compares any CharSequence, including styled text. Buttons are
     * TextViews, so they match too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPendingPreTestPromptsOnceAndGoingOnPlaysTheLesson() {
        Activity list = signedIn();
        LearningSystemItemBean item = new LearningSystemItemBean();
        item.setTaskType("1");
        // No pre-test URL is cached for "7001" yet, so the helper returns false and shows no
        // dialog.
        assertFalse(new LearningSystemLessonHelper().handleItemClick(list, "7001", 1, item, false, true, callback));

        LearningSystemCache.savePreTestUrl("7001", "http://127.0.0.1/pretest/7001");
        // With the URL cached, the same call returns true and holds back the action until a dialog
        // choice is made. That is why nothing is recorded yet.
        assertTrue(new LearningSystemLessonHelper().handleItemClick(list, "7001", 1, item, false, true, callback));
        assertTrue(actions.isEmpty());
        tap(ShadowDialog.getLatestDialog(), "继续学习");

        assertEquals(1, actions.size());
        // Going on reports action 1 for the very same item instance and starts no activity.
        assertEquals(1, actions.get(0)[0]);
        assertSame(item, actions.get(0)[1]);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Skipped: the next click is the caller's again.
        assertFalse(new LearningSystemLessonHelper().handleItemClick(list, "7001", 2, item, false, true, callback));
    }

    @Test
    public void takingTheTestOpensThePreTestPageAndAStagePaperWaits() {
        Activity list = signedIn();
        LearningSystemCache.savePreTestUrl("7002", "http://127.0.0.1/pretest/7002");
        // With a pre-test pending, the paper URL is not opened. The helper returns true and shows
        // the prompt.
        assertTrue(new LearningSystemLessonHelper().tryOpenPaper(list, "7002", "http://127.0.0.1/paper/9", true));
        tap(ShadowDialog.getLatestDialog(), "去测试");

        Intent page = shadowOf(list).getNextStartedActivity();
        // "去测试" starts LearningSystemWebActivity with the pre-test URL in the "url_key" extra and
        // does not touch the callback.
        assertEquals(LearningSystemWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pretest/7002", page.getStringExtra("url_key"));
        assertTrue(actions.isEmpty());
    }

    @Test
    public void goingOnWithoutThePreTestTellsTheServerItWasSkipped() throws Exception {
        // Obtains the shared stub server before the sign-in and the click make any request.
        StubServer.shared();
        Activity list = signedIn();
        LearningSystemItemBean item = new LearningSystemItemBean();
        item.setTaskType("1");
        LearningSystemCache.savePreTestUrl("7003", "http://127.0.0.1/pretest/7003");
        assertTrue(new LearningSystemLessonHelper().handleItemClick(list, "7003", 1, item, false, true, callback));
        tap(ShadowDialog.getLatestDialog(), "继续学习");

        // The stand-in server has no sync endpoint, so the status is kept to be sent again (after
        // any that an earlier test's sync still queues).
        StudyFragmentTest.waitFor(() -> DataSyncManager.getInstance().getLocalTasks("43").toString().contains("7003"));
        // The queue may hold entries from other classes. The loop therefore keeps the last entry
        // whose data mentions "7003".
        JSONArray queue = DataSyncManager.getInstance().getLocalTasks("43");
        String sent = null;
        for (int i = 0; i < queue.length(); i++) {
            if (queue.getJSONObject(i).getString("data").contains("7003")) {
                sent = queue.getJSONObject(i).getString("data");
            }
        }
        // The expected payload matches the string exactly, so its key order and the quoted status
        // "2" both matter.
        assertEquals("{\"classId\":\"7003\",\"status\":\"2\"}", sent);
    }
}
