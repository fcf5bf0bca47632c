package com.quavivik.hjclass.activity.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is sticky content above the list: pulling down while the
 * list is at its top (the listener gives up the touch) shows it, letting go hides it again and
 * tells the listener (the lesson lists refresh then).
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        /** Whether the list is at its top, so that a pull belongs to the sticky content. */
        boolean giveUpTouchEvent(MotionEvent event);

        void stickyContentShow();

        void stickyContentHide();
    }

    private OnGiveUpTouchEventListener listener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the sticky content without telling the listener. */
    public void setContentShown(boolean shown) {
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isContentShown() {
        return getChildCount() > 0 && getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && listener != null && listener.giveUpTouchEvent(ev)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !isContentShown()) {
                    setContentShown(true);
                    if (listener != null) {
                        listener.stickyContentShow();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (isContentShown() && listener != null) {
                    listener.stickyContentHide();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
