package o;

import android.content.Context;

/** The device's kind: a pad is a screen whose smallest side is 600 dp or more. */
public final class DeviceUtils {
    public static final DeviceUtils instance = new DeviceUtils();

    private DeviceUtils() {
    }

    public boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
