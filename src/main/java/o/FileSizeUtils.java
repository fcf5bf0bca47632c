/*
 * Picks the largest unit under which the count stays below 1024; Locale.US keeps a dot as the
 * decimal separator.
 */
package o;

import java.util.Locale;

/** A byte count as text: "512B", "1.5K", "12.3M", "1.02G". */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    public static String formatSize(String bytes) {
        return formatSize(DownloadStatusUtils.toLong(bytes));
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / (1024.0 * 1024));
        }
        // From 1024^3 bytes up, two decimals are kept: 1610612736 bytes gives 1.50G.
        return String.format(Locale.US, "%.2fG", bytes / (1024.0 * 1024 * 1024));
    }
}
