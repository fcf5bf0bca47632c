package core;

/** Compares a fill answer with the expected one: case, surrounding and repeated spaces are ignored. */
public class AnswerChecker {
    public static boolean check(String expected, String input) {
        if (expected == null || input == null) return false;
        return expected.trim().replaceAll("\\s+", " ").equalsIgnoreCase(input.trim().replaceAll("\\s+", " "));
    }
}
