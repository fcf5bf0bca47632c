package o;

public class PhotoListeners {
    public static class OnViewTapListener {
    
    }
}
