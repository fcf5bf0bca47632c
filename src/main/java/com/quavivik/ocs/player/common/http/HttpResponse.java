package com.quavivik.ocs.player.common.http;

/** A JSON answer of the courseware services: status 0 is success, with its data. */
public class HttpResponse<T> {
    public int status;
    public String message;
    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
