/*
 * Posts the sentence reports of one question group as a JSON body to the report submit endpoint,
 * with the test, lesson and class ids in the query string, and parses the answer into a
 * BaseDataBean. The work runs inside Observable.fromCallable, so nothing is sent until a
 * subscriber arrives, and any exception thrown in call reaches that subscriber as an error.
 */
package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.network.model.SpokenQuestionReportBean;
import com.quavivik.hjclass.network.model.SpokenReportSubmitResultBean;
import com.quavivik.network.model.BaseDataBean;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import o.HttpText;

/** Oral practice's uploads to the API host. */
public final class SpokenTrainingApi {

    private static final Gson GSON = new Gson();

    private SpokenTrainingApi() {
    }

    /** Sends the sentence reports of a finished question group; the answer says whether they were taken. */
    public static Observable<BaseDataBean> submitReports(final List<SpokenQuestionReportBean> reports,
                                                        final String testId, final String lessonId, final String classId) {
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                // Each id is URL-encoded so an id holding spaces or an ampersand keeps the query
                // string intact.
                String url = ApiUrls.API_URL + "spoken/oral/report/submit?testId=" + URLEncoder.encode(testId, "UTF-8")
                        + "&lessonId=" + URLEncoder.encode(lessonId, "UTF-8") + "&classId=" + URLEncoder.encode(classId, "UTF-8");
                String answer = HttpText.post(url, GSON.toJson(reports).getBytes("UTF-8"), "application/json");
                // The TypeToken makes Gson parse the data field as SpokenReportSubmitResultBean;
                // Gson gives null for an empty answer, which is turned into an IOException here.
                BaseDataBean bean = GSON.fromJson(answer, new TypeToken<BaseDataBean<SpokenReportSubmitResultBean>>() {
                }.getType());
                if (bean == null) {
                    throw new IOException("empty answer: " + url);
                }
                return bean;
            }
        });
    }
}
