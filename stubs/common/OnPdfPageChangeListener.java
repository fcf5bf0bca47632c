/* Stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc is not served by Maven Central). */
package common;

public interface OnPdfPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
