/*
 * Stand-in for the panorama (360°) video library (display, projection and interaction modes over a GL texture),
 * which can't be had: it keeps the modes and life state, and hands the player a Surface on the texture view's
 * SurfaceTexture once that is available.
 */
package o;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

public final class VRLibrary {
    public interface SurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface GestureListener {
        void onGesture(MotionEvent e);
    }

    public static final class Builder {
        private SurfaceReadyCallback surfaceReadyCallback;
        private GestureListener gestureListener;

        public Builder setSurfaceReadyCallback(SurfaceReadyCallback callback) { surfaceReadyCallback = callback; return this; }
        public Builder setGestureListener(GestureListener listener) { gestureListener = listener; return this; }

        public VRLibrary build(TextureView view) {
            final VRLibrary library = new VRLibrary(gestureListener);
            final SurfaceReadyCallback callback = surfaceReadyCallback;
            view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
                    // The video is drawn straight onto the view's texture, so it shows as a flat
                    // frame; the panorama library instead renders the video through its projection
                    // onto a sphere or other mesh.
                    if (callback != null) callback.onSurfaceReady(new Surface(texture));
                }
                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) { }
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) { return true; }
                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) { }
            });
            view.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_UP && library.gestureListener != null) library.gestureListener.onGesture(e);
                return true;
            });
            return library;
        }
    }

    private final GestureListener gestureListener;
    private int displayMode, projectionMode, interactiveMode, textureWidth, textureHeight;
    private boolean antiDistortion, resumed, destroyed;

    private VRLibrary(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public static Builder with(Activity activity) { return new Builder(); }

    /**
     * The modes are only stored and nothing is redrawn, so switching leaves the picture as it is,
     * unlike the library, which re-renders with the new mode.
     */
    public void switchDisplayMode(Activity activity, int mode) { displayMode = mode; }
    public void switchProjectionMode(Activity activity, int mode) { projectionMode = mode; }
    public void switchInteractiveMode(Activity activity, int mode) { interactiveMode = mode; }
    public void setAntiDistortionEnabled(boolean enabled) { antiDistortion = enabled; }
    public void onResume(Activity activity) { resumed = true; }
    public void onPause(Activity activity) { resumed = false; }
    public void onDestroy() { destroyed = true; resumed = false; }
    public void onOrientationChanged(Activity activity) { }
    public void notifyPlayerChanged() { }
    public void onTextureResize(int width, int height) { textureWidth = width; textureHeight = height; }
    public boolean isResumed() { return resumed; }
    public boolean isDestroyed() { return destroyed; }
}
