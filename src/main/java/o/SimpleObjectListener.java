package o;

/** An ObjectListener that ignores both events; override the one you need. */
public class SimpleObjectListener implements ObjectListener {
    @Override
    public void onRenderStart(Object object) {
    }

    @Override
    public void onRenderStop(Object object) {
    }
}
