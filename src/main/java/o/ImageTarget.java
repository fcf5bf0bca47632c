package o;

public class ImageTarget {
    public ImageTarget(uk.co.senab.photoview.PhotoView a0) {
    }
    public ImageTarget() {
    }
    public void onLoadFailed(android.graphics.drawable.Drawable a0) {}
    public void onResourceReady(Object a0, o.Transition a1) {}
}
