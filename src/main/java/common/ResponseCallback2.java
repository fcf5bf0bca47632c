package common;

import java.util.Map;

/** The answer of one HTTP request: status code, parsed body, headers, whether from cache, time spent and a request id. */
public abstract class ResponseCallback2<T> {
    public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean fromCache, long spentTime, String requestId);

    public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean fromCache, long spentTime, String requestId);
}
