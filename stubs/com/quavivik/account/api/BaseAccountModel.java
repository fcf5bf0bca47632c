/* Stand-in for the account SDK's passport API (the sign-in service can't be had): a passport answer's code and message (0 is success). */
package com.quavivik.account.api;

public class BaseAccountModel {
    private int code;
    private String message;

    public BaseAccountModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessCode(int code) {
        return code == 0;
    }
}
