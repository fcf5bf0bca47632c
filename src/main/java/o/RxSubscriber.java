package o;

public class RxSubscriber {
    public static Object bindToLifecycle(io.reactivex.disposables.Disposable a0, Object a1) {
        return null;
    }
}
