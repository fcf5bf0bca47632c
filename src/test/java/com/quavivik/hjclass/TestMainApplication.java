package com.quavivik.hjclass;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import stubserver.StubServer;

/**
 * The application under Robolectric (found by its name, Test + the manifest's application): the
 * app itself, with the web API's stand-in started first, so that the API-host setting points
 * at it before any app code reads it. Each test starts with ButterKnife's click debounce open:
 * its re-enabling runnable is posted to a main looper that the previous test left behind; and with
 * the app's tap throttles forgetting the last tap, which a previous test made at the same clock time.
 */
public class TestMainApplication extends MainApplication {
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
}
