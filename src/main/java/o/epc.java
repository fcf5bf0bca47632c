package o;

/** Kotlin's null-check intrinsics under the name the compiled code uses. */
public final class epc {
    /** A parameter declared non-null was given null. */
    public static void ᐝ(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void ˏ() {
        throw new NullPointerException();
    }
}
