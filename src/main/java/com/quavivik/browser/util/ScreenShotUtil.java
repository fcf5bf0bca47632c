/*
 * Renders the window's decor view into an ARGB_8888 bitmap and writes it as a JPEG at quality 90
 * to the given file. It returns true only when every step, down to compress, succeeded.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a screen into a JPEG file. */
public class ScreenShotUtil {

    public static boolean takeScreenShotToMemory(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        // A view that is not laid out yet has a zero size, which Bitmap.createBitmap rejects, so
        // this returns false before allocating anything.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getParentFile();
        // Missing parent directories are created here; if that fails, false is returned before any
        // file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs after compress succeeds, fails or throws, and frees the bitmap's pixels, since
            // the bitmap is never handed to the caller.
            bitmap.recycle();
        }
    }
}
