package core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
}
