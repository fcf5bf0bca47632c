package core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.quavivik.hjclass.MainApplication;

/** Decodes an image file, subsampled to about the requested size; null when it can't be read. */
public class BitmapLoader {
    public static Bitmap load(String path, int reqWidth, int reqHeight) {
        byte[] data;
        try {
            data = read(new File(path));
        } catch (IOException e) {
            Logger2.warn("image " + path + ": " + e);
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0
                && opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static byte[] read(File f) throws IOException {
        byte[] data = new byte[(int) f.length()];
        InputStream in = new FileInputStream(f);
        try {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) off += n;
        } finally {
            in.close();
        }
        return data;
    }

    /** Where a note picture saved under this name lives (the app's external "note" folder). */
    public static String getLocalPath(String name) {
        File dir = MainApplication.getContext().getExternalFilesDir("note");
        if (dir == null) {
            dir = new File(MainApplication.getContext().getFilesDir(), "note");
        }
        dir.mkdirs();
        return new File(dir, name).getPath();
    }

    /** The note picture saved under this name, or null. */
    public static Bitmap loadBitmap(String name) {
        return BitmapFactory.decodeFile(getLocalPath(name));
    }

    /** Whether a picture has been saved under this name. */
    public static boolean exists(String name) {
        return new File(getLocalPath(name)).isFile();
    }

    public static long getFileSize(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            throw new IOException("no file " + path);
        }
        return f.length();
    }

    /** The name the player's last screenshot for a note is saved under. */
    public static final String SCREENSHOT = "player_screenshot";

    /** Saves a screenshot of the player for a picture note. */
    public static boolean saveBitmap(Bitmap bitmap) {
        return saveFile(bitmap, SCREENSHOT);
    }

    /** Saves the bitmap as JPEG under this name (see getLocalPath). */
    public static boolean saveFile(Bitmap bitmap, String name) {
        try {
            FileOutputStream out = new FileOutputStream(getLocalPath(name));
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger2.warn("image " + name + ": " + e);
            return false;
        }
    }

    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (width > 0 && height > 0 && (o.outWidth / (sample * 2) >= width || o.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
