package common;

/** The column names of a table class (see ColumnUtils). */
public final class ColumnHelper {

    private ColumnHelper() {
    }

    public static String[] getColumns(Class<?> table) {
        return ColumnUtils.getColumnNames(table);
    }
}
