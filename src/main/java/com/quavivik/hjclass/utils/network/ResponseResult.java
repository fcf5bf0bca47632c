package com.quavivik.hjclass.utils.network;

/**
 * One API answer: its status (0 is success), message, and its content parsed into T.
 */
public class ResponseResult<T> {
    private int status;
    private String message;
    private T data;

    public ResponseResult(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** Whether the server answered with status 0. */
    public boolean isOK() {
        return status == 0;
    }

    /** Whether no answer came at all (HttpManager's status -1 "network error"). */
    public boolean isNetworkFailed() {
        return status == -1 && data == null && "network error".equals(message);
    }

    public T getData() {
        return data;
    }
}
