/*
 * Sorts a file name into image or document by matching its lower-cased extension against two fixed
 * lists; a null name or one without a dot matches neither.
 */
package o;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** A file's kind by its name's extension. */
public final class FileTypeUtils {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOCUMENTS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");

    private FileTypeUtils() {
    }

    /** The extension in lower case without its dot; "" without one. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only the last extension counts, so "a.tar.gz" gives "gz"; a trailing dot gives "", which
        // matches no list.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String fileName) {
        return IMAGES.contains(getExtension(fileName));
    }

    public static boolean isDocument(String fileName) {
        return DOCUMENTS.contains(getExtension(fileName));
    }
}
