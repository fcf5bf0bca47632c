package common;

/** Flags as the server and the tables write them ("1", "true", "True", null) in one form. */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    /** "true" for "true" in any case or "1"; "false" for anything else, null included. */
    public static String normalizeFlag(String flag) {
        return ("1".equals(flag) || "true".equalsIgnoreCase(flag)) ? "true" : "false";
    }
}
