package com.quavivik.hjclass;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opened, closed when it ends: what they started is settled first
 * ({@link TestMainApplication#settle()}), then the screens are destroyed (the last opened first),
 * which stops their loaders.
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
            TestMainApplication.settle();
        } finally {
            for (ActivityController<?> screen : opened) {
                if (!screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }
    }
}
