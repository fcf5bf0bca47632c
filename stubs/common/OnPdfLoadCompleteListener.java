/* Stand-in for AndroidPdfViewer's OnLoadCompleteListener (com.github.barteksc is not served by Maven Central). */
package common;

public interface OnPdfLoadCompleteListener {
    void loadComplete(int nbPages);
}
