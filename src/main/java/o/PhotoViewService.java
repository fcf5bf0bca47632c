package o;

public class PhotoViewService {
    public void openPhotoView(android.support.v4.app.FragmentActivity a0, java.lang.String a1, java.util.List<java.lang.String> a2) {}
}
