package com.quavivik.interfaces.http.hj;

/** The common frame of an API answer: a result code and a message. */
public abstract class AbsRequestData {
    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
