/*
 * Builds the requests for a kids reservation's lesson as Observables. The detail call sends
 * nothing until subscription, then fetches the server's JSON and parses it with Gson into a
 * BaseDataBean that wraps a KidsLesson. Cancelling a reservation is handed to CheckInApi
 * unchanged.
 */
package o;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.network.model.BaseDataBean;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import common.ApiUrls;
import io.reactivex.Observable;

/** A kids reservation's lesson: its detail, and cancelling it. */
public final class LessonApi {
    private LessonApi() {
    }

    public static Observable<BaseDataBean> getLessonDetail(final String classId, final String lessonId, final String reservationId, final int source) {
        // fromCallable runs the request on whatever thread subscribes, and it repeats the request
        // on each new subscription.
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                // Each id is URL-encoded as UTF-8, so a null id throws here and reaches the
                // subscriber as onError.
                String json = HttpText.get(ApiUrls.API_URL + "kids/lesson/detail?classId=" + URLEncoder.encode(classId, "UTF-8")
                        + "&lessonId=" + URLEncoder.encode(lessonId, "UTF-8")
                        + "&reservationId=" + URLEncoder.encode(reservationId, "UTF-8") + "&source=" + source);
                BaseDataBean bean = new Gson().fromJson(json, new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsLessonResponse.KidsLesson>>() {
                }.getType());
                // Gson returns null for an empty answer. Turning that into an IOException delivers
                // an error instead of a null item.
                if (bean == null) {
                    throw new IOException("empty answer: kids/lesson/detail");
                }
                return bean;
            }
        });
    }

    public static Observable<BaseDataBean> cancelReservation(String classId, String reservationId) {
        return CheckInApi.cancelReservation(classId, reservationId);
    }
}
