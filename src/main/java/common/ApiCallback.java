package common;

import java.io.Serializable;

/** The answer of a pay API call, on the main thread: the parsed result (or error) and the HTTP code. */
public interface ApiCallback {
    void onRequestSucceeded(Serializable result, int httpCode);

    void onRequestFailed(Serializable error, int httpCode);
}
