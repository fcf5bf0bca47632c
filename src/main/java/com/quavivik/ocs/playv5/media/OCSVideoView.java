/*
 * Draws a video source on its own texture and turns touches into single-tap, double-tap,
 * long-press and finger-up calls on a gesture listener. The source and the surface can arrive in
 * either order: setVideoSource attaches the source at once when a surface exists, otherwise
 * onSurfaceTextureAvailable attaches it later. When the texture is destroyed, the source is
 * detached and the surface freed; release does the same on demand.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import o.GestureListener;
import o.VideoSource;

/**
 * Shows a video source on a texture and reports taps to a gesture listener. setRender picks how it
 * is drawn (1 surface, 2 texture); this view always draws on a texture.
 */
public class OCSVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private VideoSource source;
    /**
     * Wraps the current texture. It is null before the texture becomes available and after the
     * texture is destroyed or released.
     */
    private Surface surface;
    private GestureListener gestureListener;
    private int render = 2;
    private final GestureDetector detector;

    public OCSVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector receive the rest of the
                // gesture; returning false here would lose every tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never also sends a single tap.
                if (gestureListener != null) {
                    gestureListener.onSingleTap(OCSVideoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap(OCSVideoView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress(OCSVideoView.this);
                }
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setRender(int render) {
        this.render = render;
    }

    public void setVideoSource(VideoSource source) {
        this.source = source;
        if (source != null && surface != null) {
            source.setSurface(surface);
        }
    }

    /** Stops showing the source. */
    public void reset() {
        if (source != null) {
            source.setSurface(null);
            source = null;
        }
    }

    public void release() {
        reset();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // Finger-up is reported on every ACTION_UP, whatever gesture it ended, after the detector
        // has seen the event.
        if (event.getAction() == MotionEvent.ACTION_UP && gestureListener != null) {
            gestureListener.onTouchUp(this);
        }
        return handled;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (source != null) {
            source.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The source is detached before the surface is released so it stops drawing into it.
        // Returning true lets the framework release the texture itself.
        if (source != null) {
            source.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
