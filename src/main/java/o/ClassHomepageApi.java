package o;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;
import com.quavivik.hjclass.network.model.HomePageScheduleBean;
import com.quavivik.hjclass.network.model.TeacherSatisfactionBean;
import com.quavivik.network.model.BaseDataBean;

import java.io.IOException;
import java.util.concurrent.Callable;

import common.ApiUrls;
import io.reactivex.Observable;

/**
 * The new class homepage's API. Each call runs its request when subscribed and emits the parsed
 * answer; a successful answer is also kept in the cache under its address (ClassHomepageUrls),
 * where BeanParser reads it the next time the page opens.
 */
public final class ClassHomepageApi {

    private static final Gson GSON = new Gson();

    private ClassHomepageApi() {
    }

    /** The class tab (header) of the homepage. */
    public static Observable<BaseDataBean> getClassTabInfo(String classId, int source) {
        return fetch(ClassHomepageUrls.getTabUrl(classId), "&source=" + source, ClassHomepageClassTabModel.class);
    }

    /** The units, lessons and stage tests of the homepage. */
    public static Observable<BaseDataBean> getSchedule(String classId, int source) {
        return fetch(ClassHomepageUrls.getScheduleUrl(classId), "&source=" + source, HomePageScheduleBean.class);
    }

    /** Whether a teacher satisfaction survey is open for the user in the class. */
    public static Observable<BaseDataBean> getTeacherSatisfaction(String classId, int source, int surveyType) {
        return fetch(null, ApiUrls.API_URL + "classhome/satisfaction?classId=" + classId + "&source=" + source
                + "&surveyType=" + surveyType, TeacherSatisfactionBean.class);
    }

    /** The homepage's operation data (activities, tips, recommendations). */
    public static Observable<BaseDataBean> getOperationInfo(String classId, int source) {
        return fetch(ClassHomepageUrls.getOperationUrl(classId), "&source=" + source,
                com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo.class);
    }

    /** Requests cacheKey + query (or query alone without a key); a successful answer is kept. */
    private static Observable<BaseDataBean> fetch(final String cacheKey, final String query, final Class<?> data) {
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                String text = HttpText.get(cacheKey == null ? query : cacheKey + query);
                BaseDataBean bean = GSON.fromJson(text, TypeToken.getParameterized(BaseDataBean.class, data).getType());
                if (bean == null) {
                    throw new IOException("empty answer: " + query);
                }
                if (cacheKey != null && bean.isSuccess()) {
                    CacheStore.putString(cacheKey, text);
                }
                return bean;
            }
        });
    }
}
