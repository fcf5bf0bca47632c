// gen:ralnotor
package o;

public class ImageLoader {
    public static o.ImageLoader INSTANCE;
    private o.Manager mGetManager;
    public o.Manager getManager() {
        if (mGetManager == null) mGetManager = new o.Manager();
        return mGetManager;
    }
    public static void load(android.widget.ImageView a0, java.lang.Object a1) {}
}
