package common;

import com.quavivik.hjclass.utils.network.ResponseResult;

/** Told of an API answer (HttpManager, o.HttpClient); the failure callback is named either way. */
public interface ResultCallback<T> {
    void onSuccess(ResponseResult<T> result);

    default void onFailed(ResponseResult<T> result) {
    }

    default void onFailure(ResponseResult<T> result) {
    }
}
