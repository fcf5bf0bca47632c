package o;

import com.quavivik.hjclass.network.model.ReservationClassItemBean;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The live-lesson calendar's list of a day's reserved lessons (LiveClassAdapter's rows and state
 * line: 2 loading, 3 none, 4 failed with retry); a row's reservation can be cancelled.
 */
public class LiveLessonCalendarListAdapter extends LiveClassAdapter {

    public interface RetryListener extends OnRetryListener {
    }

    public LiveLessonCalendarListAdapter(String classId, List<ReservationClassItemBean> items, CompositeDisposable disposables,
                                         AdapterCallbacks.OnCancelListener callback) {
        super(items, disposables, callback);
    }

    public void setRetryListener(RetryListener listener) {
        setOnRetryListener(listener);
    }

    /** The state line for the selected day (before, on or after today). */
    public void showStatus(int status, int dateType) {
        setState(status);
    }

    public void updateItems(List<ReservationClassItemBean> items) {
        setItems(items);
    }
}
