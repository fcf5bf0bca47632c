package o;

import com.quavivik.ocs.bullethell.http.HttpResponse;

/** The answer to a barrage request, on the main thread; both do nothing unless overridden. */
public class ResponseCallback<T> {
    public void onSuccess(HttpResponse<T> response) {
    }

    public void onFailure(int errorCode, String errorMessage) {
    }
}
