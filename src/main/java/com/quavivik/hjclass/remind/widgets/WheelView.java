package com.quavivik.hjclass.remind.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

import o.NumberWheelAdapter;

/** A wheel of items to pick one from, on the platform's NumberPicker; items are picked by index. */
public class WheelView extends NumberPicker {

    private int visibleItems = 3;
    private Interpolator interpolator;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the wheel turns past its last item back to the first. */
    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setViewAdapter(NumberWheelAdapter adapter) {
        int count = adapter.getItemsCount();
        String[] texts = new String[Math.max(1, count)];
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItemText(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(count == 0 ? new String[]{""} : texts);
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
    }

    public int getCurrentItem() {
        return getValue();
    }
}
