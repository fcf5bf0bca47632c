/*
 * A single shared instance holds at most one pending Callback for the photo picker. onResult,
 * onError and cancel each take the callback out under the lock before calling it, so it hears one
 * outcome only and later calls do nothing. handleDirect starts the camera with request code 1000
 * on a FileProvider uri.
 */
package o;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands the photo picker's outcome to whoever asked for a photo. */
public class PhotoCallbackManager {
    private static final PhotoCallbackManager INSTANCE = new PhotoCallbackManager();

    public interface Callback {
        void onResult(String path);

        void onError(String message);

        void onCancel();
    }

    private Callback callback;
    private boolean finishRequested;

    public static PhotoCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
        // Clearing the flag keeps an earlier finish request from closing the picker opened for
        // this new callback.
        this.finishRequested = false;
    }

    /** Asks an open picker to close without taking a photo. */
    public synchronized void requestFinish() {
        finishRequested = true;
    }

    public synchronized boolean isFinishRequested() {
        return finishRequested;
    }

    /** Capture without cropping: the camera writes straight to the picker's fixed temp file. */
    public void handleDirect(Activity context, Activity host) {
        File dir = new File(PhotoFileHelper.getPickTempDir(context));
        dir.mkdirs();
        // The file is named pick_tmp_pic.jpg in the cache's pick folder, so each capture
        // overwrites the last.
        Uri output = FileProvider.getUriForFile(context, FileAuthorityHelper.getAuthority(context), new File(dir, "pick_tmp_pic.jpg"));
        host.startActivityForResult(PhotoIntentHelper.createCaptureIntent(context, output), 1000);
    }

    /**
     * The slot is cleared under the lock, and the callback is then run outside it.
     */
    private synchronized Callback take() {
        Callback c = callback;
        callback = null;
        return c;
    }

    public void onResult(String path) {
        Callback c = take();
        if (c != null) {
            c.onResult(path);
        }
    }

    public void onError(String message) {
        Callback c = take();
        if (c != null) {
            c.onError(message);
        }
    }

    public void cancel() {
        Callback c = take();
        if (c != null) {
            c.onCancel();
        }
    }
}
