package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import o.GestureListener;

/**
 * A page's touch handling. A tap goes to the layers (onTouchDownOnLayers, which tells the player
 * of a tap on no element, onLayerTap, onLayerSingleTap); a double tap is onTouchStart
 * and onDoubleTap; a drag is onLayerScroll; the finger leaving ends the gesture (dismissGestureView,
 * onTouchUp). While locked, the page takes no touches. Subclasses add what each step does.
 */
public class OCSGestureContainer extends RelativeLayout {
    private GestureListener gestureListener;
    private boolean locked;
    private final GestureDetector detector;

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTouchDownOnLayers(e);
                onLayerTap(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onLayerSingleTap(e);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onTouchStart(e);
                if (gestureListener != null) {
                    gestureListener.onDoubleTap(OCSGestureContainer.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress(OCSGestureContainer.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onLayerScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    /** A locked page takes no touches. */
    public void setLock(boolean lock) {
        locked = lock;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onLayerTouch(event);
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dismissGestureView();
            if (gestureListener != null) {
                gestureListener.onTouchUp(this);
            }
        }
        return handled;
    }

    /** A touch landed: true when a layer took it. */
    public boolean onTouchDownOnLayers(MotionEvent event) {
        return false;
    }

    /** A double tap started. */
    public boolean onTouchStart(MotionEvent event) {
        return false;
    }

    public void onLayerTap(MotionEvent event) {
    }

    public boolean onLayerTouch(MotionEvent event) {
        return false;
    }

    public boolean onLayerScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLayerSingleTap(MotionEvent event) {
    }

    /** The gesture ended. */
    public void dismissGestureView() {
    }

    /** The lesson's time moved (ms). */
    public void onPageScrolled(int time) {
    }

    /** The page is being shown. */
    public void onPageLoaded() {
    }
}
