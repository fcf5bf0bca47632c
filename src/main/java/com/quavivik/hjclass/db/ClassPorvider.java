package com.quavivik.hjclass.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.hjclass.MainApplication;

/**
 * The app's content provider over the database of DataBaseHelper. A URI names its table by its
 * first path segment (content://com.quavivik.hjclass/tlesson_info); a second, numeric segment
 * selects one row by _id. The screens also create it directly (new ClassPorvider()), so it
 * falls back to the application context when it is not attached. The last argument of query is
 * the row limit (callers pass "1" or a page limit), not a sort order.
 */
public class ClassPorvider extends ContentProvider {

    public static final String AUTHORITY = "com.quavivik.hjclass";

    private static ClassPorvider instance;
    /** The application whose database the shared handle belongs to. */
    private static Context dbContext;

    public static synchronized ClassPorvider getInstance() {
        if (instance == null) {
            instance = new ClassPorvider();
        }
        return instance;
    }

    public static Uri tableUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private Context context() {
        Context context = getContext();
        return context != null ? context : MainApplication.getContext();
    }

    private static synchronized SQLiteDatabase db(Context context) {
        // The helper's handle is shared by the process; one closed under it, or one of another
        // application instance (each test run), is opened again.
        Context app = context.getApplicationContext();
        if (app != dbContext || (DataBaseHelper.writableDb != null && !DataBaseHelper.writableDb.isOpen())) {
            DataBaseHelper.writableDb = null;
            dbContext = app;
        }
        return new DataBaseHelper(app).obtainWritableDb();
    }

    private SQLiteDatabase db() {
        return db(context());
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " and (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        context().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String limit) {
        Cursor cursor = db().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, null, limit);
        cursor.setNotificationUri(context().getContentResolver(), uri);
        return cursor;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    /** A raw query whose cursor is told of changes to notifyUri. */
    public Cursor rawQuery(String sql, String[] selectionArgs, Uri notifyUri) {
        Cursor cursor = db().rawQuery(sql, selectionArgs);
        cursor.setNotificationUri(context().getContentResolver(), notifyUri);
        return cursor;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs, SQLiteDatabase.CursorFactory factory) {
        return db().rawQueryWithFactory(factory, sql, selectionArgs, null);
    }

    public boolean isDataExist(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, null, selection, selectionArgs, "1");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        String table = table(uri);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(table(uri), where(uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }
}
