package com.quavivik.hjclass;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;

/**
 * The application under Robolectric (found by its name, Test + the manifest's application): the
 * app itself, with the web API's stand-in started first, so that the API-host setting points
 * at it before any app code reads it. Each test starts with ButterKnife's click debounce open:
 * its re-enabling runnable is posted to a main looper that the previous test left behind; and with
 * the app's tap throttles forgetting the last tap, which a previous test made at the same clock time.
 * Each test ends with what it started settled (see {@link #settle()}), so that no load or task of
 * one test ends in another.
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {
    static {
        StubServer.shared();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            for (Class<?> throttle : new Class<?>[]{util.ClickHelper.class, core.ClickThrottle.class}) {
                Field last = throttle.getDeclaredField("lastClick");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
            // Each test starts with the long connection's session closed, as a new run does.
            o.SessionManager.getInstance().setSessionStatus(com.quavivik.hjaction.client.HJActionSessionStatus.SESSION_CLOSED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Robolectric calls this at each test's end. */
    @Override
    public void afterTest(Method method) {
        settle();
    }

    /**
     * Waits for the background tasks (AsyncTask) and the loads (the support loaders' pool) and hands
     * their results in on the main looper.
     */
    public static void settle() {
        try {
            Field loaderPool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            loaderPool.setAccessible(true);
            ThreadPoolExecutor loads = (ThreadPoolExecutor) loaderPool.get(null);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            StudyFragmentTest.waitFor(() -> idle(tasks) && idle(loads) && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
