/*
 * Extends the audio player with a SurfaceView made in the constructor; the inherited player draws
 * into it only while its surface exists.
 */
package core;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** AudioPlayer that shows the picture on its own SurfaceView once the surface exists. */
public class VideoPlayer extends AudioPlayer {
    private final SurfaceView surfaceView;

    public VideoPlayer(Context ctx, MessageHandler.Callback callback, String path) {
        super(ctx, callback, path);
        surfaceView = new SurfaceView(ctx);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A surface is created only once the view is in a visible window, so
                // getSurfaceView() must be added to a layout for the picture to show.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
