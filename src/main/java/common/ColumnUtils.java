/*
 * Lists a table class's column names by reflection, using the names of its non-static fields,
 * which the model classes declare to match their table's columns.
 */
package common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** The column names of a table class: its instance fields, in declaration order. */
public final class ColumnUtils {

    private ColumnUtils() {
    }

    public static String[] getColumnNames(Class<?> table) {
        List<String> names = new ArrayList<String>();
        for (Field field : table.getDeclaredFields()) {
            // Static and synthetic fields are skipped, so constants never become columns.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                names.add(field.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public static String[] getColumns(Class<?> table) {
        return getColumnNames(table);
    }
}
