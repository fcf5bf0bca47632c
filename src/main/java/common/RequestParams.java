package common;

import java.util.HashMap;

/** How one request is sent: its headers and its time-out in milliseconds. */
public final class RequestParams {

    public final HashMap<String, String> headers;
    public final long timeoutMillis;

    public RequestParams(HashMap<String, String> headers, long timeoutMillis) {
        this.headers = headers;
        this.timeoutMillis = timeoutMillis;
    }
}
