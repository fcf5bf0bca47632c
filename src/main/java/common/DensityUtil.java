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
    /**
     * Items as their JSON joined by the separator; a separator inside an item's text is written as
     * its JSON escape, so that parseList splits at the joins only.
     */
    public static String joinList(java.util.List<?> items, String separator) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        StringBuilder escapedChars = new StringBuilder();
        for (char c : separator.toCharArray()) {
            escapedChars.append(String.format("\\u%04x", (int) c));
        }
        String escaped = escapedChars.toString();
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(gson.toJson(item).replace(separator, escaped));
        }
        return sb.toString();
    }

    /** The items of a joinList text. */
    public static <T> java.util.List<T> parseList(String text, Class<T> type, String separator) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.util.List<T> list = new java.util.ArrayList<T>();
        for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
            if (!part.isEmpty()) {
                list.add(gson.fromJson(part, type));
            }
        }
        return list;
    }

}
