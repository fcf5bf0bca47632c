/* Stand-in for AndroidPdfViewer's OnErrorListener (com.github.barteksc is not served by Maven Central). */
package common;

public interface OnPdfErrorListener {
    void onError(Throwable t);
}
