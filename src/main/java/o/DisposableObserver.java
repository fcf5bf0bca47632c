package o;

public class DisposableObserver {
    public void dispose() {}
    public boolean isDisposed() {
        return false;
    }
}
