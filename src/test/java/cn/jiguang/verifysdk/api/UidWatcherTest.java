/*
 * Checks UidWatcher's two outcomes under Robolectric: a uid broadcast produces code 8000, and ten
 * seconds without one produce 8005. The JCore uid is reset to 0 before each test, so the watcher
 * has to wait for the broadcast rather than find a uid already set.
 */
package cn.jiguang.verifysdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jiguang.api.JCoreInterface;

/** The one-key login SDK waits for JCore's uid broadcast before it reports that it is ready. */
@RunWith(RobolectricTestRunner.class)
public class UidWatcherTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the lambdas store the last reported code, since they cannot assign
     * a local.
     */
    private final int[] code = {0};

    @Before
    public void notRegisteredYet() {
        JCoreInterface.setUid(0);
    }

    @Test
    public void uidBroadcastReportsInitSuccess() {
        new UidWatcher().watch(ctx, (c, msg) -> code[0] = c);
        // The broadcast carries the uid action, the app's package as category and a uid extra; the
        // following idle runs the queued receiver before the assert.
        ctx.sendBroadcast(new Intent("cn.jiguang.verify.intent.UID").addCategory(ctx.getPackageName()).putExtra("uid", 77L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8000, code[0]);
    }

    @Test
    public void noUidWithinTenSecondsReportsTimeout() {
        new UidWatcher().watch(ctx, (c, msg) -> code[0] = c);
        // Advances the paused main looper by ten seconds, which fires the watcher's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(8005, code[0]);
    }
}
