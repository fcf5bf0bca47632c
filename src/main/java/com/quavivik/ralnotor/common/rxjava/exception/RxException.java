package com.quavivik.ralnotor.common.rxjava.exception;

/** A failed call carried through an Rx stream: the server's (or the call's) result code and message. */
public class RxException extends Exception {

    private final int result;
    private final String resultMsg;

    public RxException(int result, String resultMsg) {
        super(resultMsg);
        this.result = result;
        this.resultMsg = resultMsg;
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
