// gen:ralnotor
package o;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    public static Object buildEvent(int a0, java.lang.String a1) {
        return null;
    }
    public void event(android.content.Context a0, java.lang.String a1) {}
    public void event(android.content.Context a0, java.lang.String a1, java.lang.String a2) {}
    public void event(android.support.v4.app.FragmentActivity a0, java.lang.String a1) {}
    public void event(Object a0, java.lang.String a1) {}
    public static o.EventTracker getInstance() {
        return INSTANCE;
    }
    public void onPagePause(com.quavivik.ralnotor.uikit.AbstractActivity a0, java.util.Map<java.lang.String,java.lang.String> a1) {}
    public void onPageResume(com.quavivik.ralnotor.uikit.AbstractActivity a0) {}
    public static void track(java.lang.Object a0) {}
}
