package common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.network.model.KidsReserveBaseInfoBean;
import com.quavivik.network.model.BaseDataBean;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import o.HttpText;

/** The class API: each call is an Observable that runs the request when subscribed and emits the parsed answer. */
public final class ClassApi {
    private ClassApi() {
    }

    /** A class's reservation limits: how many days ahead, how many at once, the points left, whether it is a period class. */
    public static Observable<BaseDataBean> getReserveBaseInfo(final String classId, final int source) {
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                String json = HttpText.get(ApiUrls.API_URL + "kids/reserve/baseinfo?classId="
                        + URLEncoder.encode(classId, "UTF-8") + "&source=" + source);
                BaseDataBean bean = new Gson().fromJson(json, new TypeToken<BaseDataBean<KidsReserveBaseInfoBean>>() {
                }.getType());
                if (bean == null) {
                    throw new IOException("empty answer: kids/reserve/baseinfo");
                }
                return bean;
            }
        });
    }
}
