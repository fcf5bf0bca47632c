/* Stand-in for the PhotoView library (not served as an artifact): a plain ImageView. */
package uk.co.senab.photoview;

public class PhotoView extends android.widget.ImageView {
    public PhotoView(android.content.Context c) {
        super(c);
    }
    public PhotoView(android.content.Context c, android.util.AttributeSet a) {
        super(c, a);
    }
    public void setMaximumScale(int a0) {}
    public void setMinimumScale(float a0) {}
    public Object setOnViewTapListener(o.PhotoListeners.OnViewTapListener a0) {
        return null;
    }
    public void setScaleType(android.widget.ImageView.ScaleType a0) {}
    public void setTag(int a0, int a1) {}
    public int ॱॱ() {
        return 0;
    }
}
