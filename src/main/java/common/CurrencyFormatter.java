package common;

/** Flags as the server and the tables write them ("1", "true", "True", null) in one form. */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    /** "true" for "true" in any case or "1"; "false" for anything else, null included. */
    public static String normalizeFlag(String flag) {
        return ("1".equals(flag) || "true".equalsIgnoreCase(flag)) ? "true" : "false";
    }

    /** A number of the user's header (coins, credits, classes) for display: "0" when missing. */
    public static String format(String value) {
        return value == null || value.isEmpty() || "null".equals(value) ? "0" : value;
    }
}
