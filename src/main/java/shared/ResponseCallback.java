package shared;

import com.quavivik.ocs.player.common.http.HttpResponse;

/** The answer to a request, on the main thread; both do nothing unless overridden. */
public class ResponseCallback<T> {
    public void onSuccess(HttpResponse<T> response) {
    }

    public void onFailure(int statusCode, String message) {
    }
}
