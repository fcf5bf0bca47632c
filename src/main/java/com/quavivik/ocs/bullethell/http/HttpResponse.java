package com.quavivik.ocs.bullethell.http;

/** An answer of the barrage service: status 0 is success, with its data. */
public class HttpResponse<T> {
    public int status;
    public String message;
    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
