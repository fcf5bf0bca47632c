package com.quavivik.hjclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.quavivik.hjclass.activity.main.StudyFragmentTest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The screens a test opened, closed when it ends: their background tasks (AsyncTask) and loads
 * (the support loaders' pool) are waited for and their results handed in, then the screens are
 * destroyed (the last opened first), which stops their loaders. Nothing they started ends in a
 * later test.
 */
public final class OpenedScreens extends ExternalResource {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen as the system starts it (Robolectric's setup()), to be closed at the test's end. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, screen);
        return screen;
    }

    @Override
    protected void after() {
        try {
            Field loaderPool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            loaderPool.setAccessible(true);
            ThreadPoolExecutor loads = (ThreadPoolExecutor) loaderPool.get(null);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            StudyFragmentTest.waitFor(() -> idle(tasks) && idle(loads) && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            for (ActivityController<?> screen : opened) {
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
