/* Stand-in for the DSP ad SDK (ad serving), which can't be had: a view's size for its journal. */
package o;

public class ViewSize {
    public final int width;
    public final int height;

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
