/* Stand-in for the DSP ad SDK (ad serving), which can't be had: layout sizes and requests. */
package common;

import android.content.Context;
import android.util.TypedValue;

import java.util.LinkedHashMap;

public class DspUtils {

    /** A layout_width/height text in pixels: "100.0dip" or "40px"; match_parent (-1) and anything unknown give -1. */
    public static int parseDimension(String value, Context context) {
        if (value == null) {
            return -1;
        }
        try {
            if (value.endsWith("dip") || value.endsWith("dp")) {
                float dp = Float.parseFloat(value.replace("dip", "").replace("dp", ""));
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            }
            if (value.endsWith("px")) {
                return (int) Float.parseFloat(value.replace("px", ""));
            }
            return Integer.parseInt(value) == -2 ? -2 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static DspRequest buildMutexRequest(Context context, String dspId, LinkedHashMap<String, String> adKeys, String size) {
        return new DspRequest(dspId, adKeys, size);
    }
}
