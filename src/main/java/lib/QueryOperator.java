package lib;

/** How a query condition compares a column with its value. */
public enum QueryOperator {
    EQUAL;

    public static QueryOperator equal() {
        return EQUAL;
    }
}
