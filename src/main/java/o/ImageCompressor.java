package o;

public class ImageCompressor {
    public static java.lang.String compress(android.content.Context a0, java.lang.String a1, int a2, int a3) {
        return null;
    }
}
