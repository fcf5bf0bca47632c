package common;

public class StatusBarUtils {
    public static void applyConfig(com.quavivik.ralnotor.uikit.AbstractActivity a0) {}
    public static void applyTransparency(com.quavivik.ralnotor.uikit.AbstractActivity a0) {}
    public static boolean isSupported() {
        return false;
    }
    public static void setFitsSystemWindows(com.quavivik.ralnotor.uikit.AbstractActivity a0, boolean a1) {}
    public static void setNavigationBarColor(com.quavivik.ralnotor.uikit.AbstractActivity a0, int a1) {}
    public static void setStatusBarColor(com.quavivik.ralnotor.uikit.AbstractActivity a0, int a1) {}
    public static void setTransparent(com.quavivik.ralnotor.uikit.AbstractActivity a0, boolean a1) {}
}
