/*
 * Reports a group notice as read by posting the caller's parameters as a form to the server and
 * turning the reply's "data" flag into a BooleanVO. The request runs only when the returned
 * Observable is subscribed.
 */
package common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.api.im.notice.model.BooleanVO;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/** The group-notice calls of the chat: a notice reported as read (POST /api/im/notice/read). */
public class NoticeApi {
    public Observable<BooleanVO> reportNoticeRead(final Map<String, Object> params) {
        return Observable.fromCallable(new Callable<BooleanVO>() {
            @Override
            public BooleanVO call() throws Exception {
                Map<String, String> form = new LinkedHashMap<String, String>();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // String.valueOf turns each value into text, so a null value is sent as
                    // "null"; the LinkedHashMap keeps the caller's order.
                    form.put(e.getKey(), String.valueOf(e.getValue()));
                }
                String json = HttpUtils.post(ApiUrls.host() + "/api/im/notice/read", HttpUtils.encode(form));
                // A null reply becomes an IOException, which reaches the subscriber as an error.
                if (json == null) {
                    throw new java.io.IOException("notice read not reported");
                }
                JsonObject answer = new JsonParser().parse(json).getAsJsonObject();
                // A reply without "data" counts as false; for example {"data":true} gives true.
                return new BooleanVO(answer.has("data") && answer.get("data").getAsBoolean());
            }
        });
    }
}
