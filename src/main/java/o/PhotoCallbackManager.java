// gen:ralnotor
package o;

public class PhotoCallbackManager {
    private static final PhotoCallbackManager INSTANCE = new PhotoCallbackManager();
    public void cancel() {}
    public static o.PhotoCallbackManager getInstance() {
        return INSTANCE;
    }
    public void handleDirect(Object a0, Object a1) {}
    public boolean isFinishRequested() {
        return false;
    }
    public void onError(java.lang.String a0) {}
    public void onResult(java.lang.String a0) {}
}
