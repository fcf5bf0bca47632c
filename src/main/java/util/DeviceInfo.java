package util;

import android.content.Context;
import android.content.res.Configuration;

/** The kind of device a note was written on: "pad" for a large screen, else "phone". */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }
}
