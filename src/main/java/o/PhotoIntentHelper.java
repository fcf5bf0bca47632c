/*
 * Builds the picker's gallery and camera intents, picks where a cropped image is written, and
 * turns a file or content uri into a file path.
 */
package o;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Intents and paths of the photo picker. */
public class PhotoIntentHelper {
    public static Intent createPickIntent(Context context, int maxCount) {
        Intent in = new Intent(Intent.ACTION_PICK);
        // Picks from the shared external images.
        in.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return in;
    }

    public static Intent createCaptureIntent(Context context, Uri output) {
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        in.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write to the content uri given as output.
        in.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return in;
    }

    /** Where the cropped image is written; null when the app has no storage. */
    public static Uri getOutputUri(Context context) {
        File dir = PhotoFileHelper.getPhotoDir(context);
        // Returns null when the folder is missing and cannot be made.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A fixed name: each crop replaces the previous output.
        return Uri.fromFile(new File(dir, "crop_out.jpg"));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri carries its path directly; any other uri is looked up through the content
        // resolver's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // Null when the query finds no row; the cursor is closed in every case.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static File getFileFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        // A null path, from a null uri, no cursor or no row, gives a null file.
        return path == null ? null : new File(path);
    }
}
