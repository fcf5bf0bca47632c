package com.quavivik.hjclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one picture with the system's picture picker, copies it into the app's cache and posts its
 * path (ImageSelectedEvent on EventBus) to the screen that asked; then closes.
 */
public class SelectImageActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    /** The picked picture's file (the forum reply screen's name of the event). */
    public static class ImageEvent {
        public final String path;

        public ImageEvent(String path) {
            this.path = path;
        }
    }

    /** The same event under the older forum screen's name. */
    public static class ImageSelectEvent extends ImageEvent {
        public ImageSelectEvent(String path) {
            super(path);
        }
    }

    /** The picked picture's file; posted once, heard by the subscribers of each name above too. */
    public static class ImageSelectedEvent extends ImageSelectEvent {
        public final String imagePath;

        public ImageSelectedEvent(String imagePath) {
            super(imagePath);
            this.imagePath = imagePath;
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SelectImageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = copy(data.getData());
            if (path != null) {
                EventBus.getDefault().post(new ImageSelectedEvent(path));
            }
        }
        finish();
    }

    private String copy(Uri uri) {
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        String type = getContentResolver().getType(uri);
        File out = new File(dir, System.currentTimeMillis() + (type != null && type.endsWith("png") ? ".png" : ".jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
