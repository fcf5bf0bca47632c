package o;

/** Sizes kept in proportion. */
public final class ScaleUtils {
    private ScaleUtils() {
    }

    /** The largest size of width:height that fits into maxWidth x maxHeight, as {width, height}. */
    public static int[] fitSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        if ((long) width * maxHeight > (long) height * maxWidth) {
            return new int[]{maxWidth, (int) ((long) height * maxWidth / width)};
        }
        return new int[]{(int) ((long) width * maxHeight / height), maxHeight};
    }
}
