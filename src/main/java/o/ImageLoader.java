package o;

public class ImageLoader {
    public static o.ImageLoader INSTANCE;
    private o.RequestManager mGetManager;
    public o.RequestManager getManager() {
        if (mGetManager == null) mGetManager = new o.RequestManager();
        return mGetManager;
    }
    public static void load(android.widget.ImageView a0, java.lang.Object a1) {}
}
