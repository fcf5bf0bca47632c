/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the device it describes in requests. */
package o;

import android.content.res.Resources;

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
