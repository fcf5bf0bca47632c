package o;

import android.content.Context;

/** The numbers minValue..maxValue as the items of a WheelView. */
public class NumberWheelAdapter {

    private final int minValue;
    private final int maxValue;

    /** maxLength: the largest value the wheel is meant to show (the adapter's own maximum caps it). */
    public NumberWheelAdapter(Context context, int minValue, int maxValue, int maxLength) {
        this.minValue = minValue;
        this.maxValue = Math.min(maxValue, maxLength);
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    public String getItemText(int index) {
        return String.valueOf(minValue + index);
    }
}
