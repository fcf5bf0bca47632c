/*
 * Holds one shared SQLiteDatabase.CursorFactory that builds a plain SQLiteCursor for each query,
 * for callers that must pass a factory explicitly; the private constructor keeps the class from
 * being instantiated.
 */
package o;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/** The plain SQLite cursor factory, for raw queries that name one. */
public final class CursorFactory {

    private CursorFactory() {
    }

    public static final SQLiteDatabase.CursorFactory CURSOR_FACTORY = new SQLiteDatabase.CursorFactory() {
        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            return new SQLiteCursor(driver, editTable, query);
        }
    };
}
