package o;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** A request's observable run on the io scheduler, answered on the main thread. */
public final class RxRequestHelper {
    private RxRequestHelper() {
    }

    public static <T> Observable<T> schedule(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
