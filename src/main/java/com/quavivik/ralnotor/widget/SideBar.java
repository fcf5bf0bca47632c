/*
 * Draws a list of letters stacked in equal-height cells down the view and maps a touch's y
 * position to one of those cells. onTouchEvent reports a letter only when the finger enters a cell
 * other than the one last reported, which is tracked in current. It resets current on up or
 * cancel, so the next touch reports again.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The letter index beside a list: touching or dragging over a letter reports it; lifting the finger hides it. */
public class SideBar extends View {
    public interface OnSideBarListener {
        void onLetterChanged(String letter);

        void onLetterHide();
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSideBarListener listener;
    /**
     * -1 means no letter has been reported in the current gesture.
     */
    private int current = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setLetterList(List<String> list) {
        letters.clear();
        if (list != null) letters.addAll(list);
        invalidate();
    }

    public void setOnSideBarListener(OnSideBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        // Example: a height of 520 px with 26 letters gives 20 px cells. Letter i is centred
        // horizontally, with its baseline at 20*i + 10 plus a third of the text size.
        float cell = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views, and this view gets nothing more from
        // that gesture.
        if (letters.isEmpty() || getHeight() == 0) return false;
        // Example: with height 520, 26 letters and y 130, the index is 130/520*26 = 6.5, truncated
        // to 6. The clamp covers drags above the top or below the bottom.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getAction()) {
            // Up and cancel always report the hide, even if no letter was reported in this
            // gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (listener != null) listener.onLetterHide();
                break;
            default:
                if (index != current) {
                    current = index;
                    if (listener != null) listener.onLetterChanged(letters.get(index));
                }
        }
        // Consumes the whole gesture, so move events keep arriving while the finger drags.
        return true;
    }
}
