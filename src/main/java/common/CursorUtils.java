/*
 * Null-tolerant helpers for Android cursors, plus a pass-through to ColumnUtils for a table
 * class's column names.
 */
package common;

import android.database.Cursor;

/** Null-safe cursor helpers, and the columns of a table class (see ColumnUtils). */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static boolean isEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0;
    }

    /**
     * Closing twice is harmless because a null or already closed cursor is skipped; closeCursor
     * and closeQuietly do the same thing.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeCursor(Cursor cursor) {
        close(cursor);
    }

    public static void closeQuietly(Cursor cursor) {
        close(cursor);
    }

    public static String[] getColumns(Class<?> table) {
        return ColumnUtils.getColumnNames(table);
    }
}
