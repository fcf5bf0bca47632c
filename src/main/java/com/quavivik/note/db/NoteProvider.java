/*
 * Serves three tables of one SQLite file through content URIs. A static UriMatcher maps each table
 * name under the NoteUris authority to its index in TABLES, and table() turns a URI back into that
 * name or throws. Every operation opens the database through one helper shared by all instances;
 * that helper is rebuilt when called with a different application context. Instances made with new
 * have no provider context, so context() falls back to the application's. Query cursors are
 * registered on their URI, and inserts, deletes and updates that change rows notify that URI, so
 * open lists can reload.
 */
package com.quavivik.note.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quavivik.hjclass.MainApplication;

import common.NoteUris;

/**
 * The notes store: one SQLite file with the user's notes (tnote), the class's public notes
 * (tnote_pub) and the collected notes (tnote_collected), all with the columns that NoteBean and
 * NotePubBean read and write (every value a string). The note screens also call it directly
 * ({@code new NoteProvider()}); then it opens the database through the application context.
 */
public class NoteProvider extends ContentProvider {
    private static final String DB_NAME = "note.db";
    private static final int DB_VERSION = 1;
    /**
     * Each index is both the matcher code and the lookup in table(), so the two stay in step.
     */
    private static final String[] TABLES = {"tnote", "tnote_pub", "tnote_collected"};
    /**
     * onCreate turns each comma into " TEXT," and appends " TEXT" for the last column, so every
     * column is TEXT. For example, "action, class_id" becomes "action TEXT, class_id TEXT".
     */
    private static final String COLUMNS = "action, class_id, class_short_name, class_unit_id, class_unit_name,"
            + " class_lesson_id, class_lesson_name, note_id, note_parent_id, note_text, note_small_picture,"
            + " note_middle_picture, note_origin_picture, note_voice, player_time, note_last_edite_time,"
            + " note_edite_user_name, note_edite_user_id, note_device_type, note_local_id, note_status,"
            + " note_is_public, note_is_conflict, note_owner_id, note_collected_id, note_recommend_num,"
            + " note_is_collected, note_is_recommend, OldNoteId";

    /**
     * match() returns NO_MATCH (-1) for any URI that was not added, which table() checks for.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(NoteUris.AUTHORITY, TABLES[i], i);
        }
    }

    /**
     * Static, so every provider instance shares one helper and one database connection.
     */
    private static SQLiteOpenHelper helper;
    /**
     * The application context the helper was built with, compared on each call to decide whether
     * to rebuild.
     */
    private static Context helperContext;

    /**
     * Synchronized, so two threads cannot build two helpers at once. A new helper is made on first
     * use, or when the caller's application context differs from the stored one.
     */
    private static synchronized SQLiteOpenHelper helper(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(helperContext, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String table : TABLES) {
                        // The _id column is the autoincrement row id, which cursor adapters use as
                        // their row id.
                        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + COLUMNS.replace(",", " TEXT,") + " TEXT)");
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    /**
     * getContext() stays null for an instance made with new, because the system never attached it
     * as a provider.
     */
    private Context context() {
        return getContext() != null ? getContext() : MainApplication.getContext();
    }

    private SQLiteDatabase db() {
        // Opened writable even for queries, so reads and writes share the same connection.
        return helper(context()).getWritableDatabase();
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // A URI outside the three tables fails here, before any database work.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown note uri " + uri);
        }
        return TABLES[match];
    }

    private void changed(Uri uri) {
        context().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database opens on the first db() call.
        return true;
    }

    /** A query of at most limit rows ("offset,count" as SQLite takes it). */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        // Same as the standard query, plus SQLite's limit clause; for example, "20,10" skips 20
        // rows and returns at most 10.
        Cursor cursor = db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder, limit);
        cursor.setNotificationUri(context().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(context().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.quavivik." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which gives null and sends no notification.
        long id = db().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        changed(uri);
        // The row id is appended to the table URI; for example, id 7 on .../tnote gives
        // .../tnote/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Observers are notified only when rows actually went, so a delete that matches nothing
        // triggers no reload.
        int count = db().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }
}
