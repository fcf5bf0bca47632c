package common;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns parsed JSON rows (Hashtable / Map of column to value, see CommonParser) into
 * ContentValues for the app's tables. Numbers and booleans keep their type; nested objects and
 * lists are stored as their text. An extra key and value may be put into every row, and one key
 * may be left out.
 */
public final class ContentValuesConverter {

    private ContentValuesConverter() {
    }

    public static ContentValues toContentValues(Map table) {
        return toContentValues(table, null, null, null);
    }

    public static ContentValues toContentValues(Map table, String key, Object value, String ignoreKey) {
        ContentValues values = new ContentValues();
        for (Object entry : table.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            String column = String.valueOf(e.getKey());
            if (column.equals(ignoreKey)) {
                continue;
            }
            put(values, column, e.getValue());
        }
        if (key != null) {
            put(values, key, value);
        }
        return values;
    }

    public static ContentValues toContentValuesWithKey(Map table, String key, Object value, String ignoreKey) {
        return toContentValues(table, key, value, ignoreKey);
    }

    public static ContentValues[] toContentValuesArray(ArrayList<? extends Map> tables, String key, Object value) {
        ContentValues[] values = new ContentValues[tables.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toContentValues(tables.get(i), key, value, null);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }
}
