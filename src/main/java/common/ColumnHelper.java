package common;

/** The column names of a table class (see ColumnUtils). */
public final class ColumnHelper {

    private ColumnHelper() {
    }

    public static String[] getColumns(Class<?> table) {
        return ColumnUtils.getColumnNames(table);
    }

    /** The projection of a query on the table: its column names. */
    public static String[] getProjection(Class<?> table) {
        return getColumns(table);
    }
}
