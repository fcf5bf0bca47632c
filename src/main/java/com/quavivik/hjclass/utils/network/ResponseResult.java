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

    public T getData() {
        return data;
    }
}
