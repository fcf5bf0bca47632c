package common;

/** Parsing helpers for values the server sends as text. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * A growth value "current/max" as {current, max}; a single number is a percentage, {value, 100}.
     * Throws NumberFormatException for text that is neither.
     */
    public static int[] parseGrowthValue(String growthValue) {
        String[] parts = growthValue.trim().split("/");
        if (parts.length < 2) {
            return new int[]{Integer.parseInt(parts[0].trim()), 100};
        }
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }
}
