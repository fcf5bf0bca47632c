package common;

import com.google.gson.Gson;
import com.quavivik.ralnotor.module.tgroup.live.model.DakaInfoVO;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/** The live room's calls on the API host: a group's check-in after its live (GET /api/live/daka). */
public class LiveApi {
    public Observable<DakaInfoVO> getDakaInfo(final int type, final long groupId) {
        return Observable.fromCallable(new Callable<DakaInfoVO>() {
            @Override
            public DakaInfoVO call() throws Exception {
                String json = HttpUtils.get(ApiUrls.host() + "/api/live/daka?type=" + type + "&groupId=" + groupId);
                if (json == null) {
                    throw new java.io.IOException("check-in not loaded");
                }
                return new Gson().fromJson(json, DakaInfoVO.class);
            }
        });
    }
}
