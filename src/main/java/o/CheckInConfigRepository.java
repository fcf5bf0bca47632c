package o;

import com.quavivik.hjclass.appconfig.model.CheckInConfig;
import com.quavivik.hjclass.network.model.AppConfigBean;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * The check-in pictures of the app's configuration (its "signInIcon" block): the study header's
 * check-in button and the check-in card's share button. Fetched once, then kept.
 */
public final class CheckInConfigRepository {

    private static final CheckInConfigRepository INSTANCE = new CheckInConfigRepository();

    private volatile CheckInConfig config;

    private CheckInConfigRepository() {
    }

    public static CheckInConfigRepository getInstance() {
        return INSTANCE;
    }

    /** Emits the block; an answer without one gives an empty block, so the callers keep their own pictures. */
    public Observable<CheckInConfig> fetchConfig() {
        if (config != null) {
            return Observable.just(config);
        }
        return CheckInApi.getAppConfig().map(new Function<BaseDataBean, CheckInConfig>() {
            @Override
            public CheckInConfig apply(BaseDataBean bean) {
                AppConfigBean appConfig = bean.isSuccess() && bean.data instanceof AppConfigBean ? (AppConfigBean) bean.data : null;
                if (appConfig == null || appConfig.checkInConfig == null) {
                    return new CheckInConfig();
                }
                config = appConfig.checkInConfig;
                return config;
            }
        });
    }
}
