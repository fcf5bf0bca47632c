/*
 * Loads the written lesson through LoadedLesson.load, passes the resulting ContentNode as the
 * "xml" extra, and starts TestPageActivity. It checks that the pager field is set and that a
 * "ContentNode" log line begins with page 3's dump.
 */
package com.zenrevan.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zenrevan.LessonFolder;
import com.zenrevan.LoadedLesson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The developer harness's test page dumps the lesson document it is given. */
@RunWith(RobolectricTestRunner.class)
public class TestPageActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dumpsTheGivenDocument() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, TestPageActivity.class)
                .putExtra("xml", LoadedLesson.load(ctx, LessonFolder.write(tmp.newFolder("lesson"))));
        assertNotNull(Robolectric.buildActivity(TestPageActivity.class, intent).setup().get().pager);
        // Each page is logged with its attributes printed as a map; page 3 is the choice page.
        assertTrue(ShadowLog.getLogsForTag("ContentNode").stream().anyMatch(l -> l.msg.startsWith("<page {pageindex=3")));
    }
}
