package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

/**
 * One filter condition of a condition bar: a text that is checked while its choices are open. A
 * tap toggles it; the group hears the tap and the change.
 */
public class ConditionItem extends CheckedTextView {

    public interface ItemCheckedListener {
        void onItemChecked(ConditionItem item);
    }

    public interface ItemClickListener {
        void onItemClick(ConditionItem item);
    }

    private ItemCheckedListener checkedListener;
    private ItemClickListener clickListener;
    private OnClickListener outerClickListener;

    public ConditionItem(Context context) {
        this(context, null);
    }

    public ConditionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked());
                if (clickListener != null) {
                    clickListener.onItemClick(ConditionItem.this);
                }
                if (outerClickListener != null) {
                    outerClickListener.onClick(v);
                }
            }
        });
        updateState();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        outerClickListener = listener;
    }

    public void setOnCheckedChangeListener(ItemCheckedListener listener) {
        checkedListener = listener;
    }

    public void setOnConditionItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        updateState();
        if (changed && checkedListener != null) {
            checkedListener.onItemChecked(this);
        }
    }

    /** Text and tag together: the shown name and the item it stands for. */
    public void setTextAndTag(CharSequence text, Object tag) {
        setText(text);
        setTag(tag);
    }

    /** Green while checked, gray otherwise. */
    public void updateState() {
        setTextColor(isChecked() ? Color.parseColor("#49b849") : Color.parseColor("#666666"));
    }
}
