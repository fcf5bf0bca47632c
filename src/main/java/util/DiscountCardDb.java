package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import common.DiscountUris;

/** Reads the discount cards stored in the app's provider (table tdiscount_card). */
public final class DiscountCardDb {
    private static DiscountCardDb instance;
    private final Context context;

    private DiscountCardDb(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DiscountCardDb getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DiscountCardDb(context);
        }
        return instance;
    }

    /** The rows matching the selection; a null uri means the whole table. */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs) {
        return context.getContentResolver().query(uri == null ? DiscountUris.CONTENT_URI : uri, projection, selection,
                selectionArgs, null);
    }
}
