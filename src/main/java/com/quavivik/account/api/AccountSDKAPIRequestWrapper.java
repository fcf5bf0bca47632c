package com.quavivik.account.api;

import com.quavivik.restvolley.webapi.request.GetRequest;

import java.io.Serializable;

/** Carries one account API request (any verb) to its sending; T is the answer's type. */
public class AccountSDKAPIRequestWrapper<T extends Serializable> {

    private final GetRequest request;

    public AccountSDKAPIRequestWrapper(GetRequest request) {
        this.request = request;
    }

    public GetRequest getAPIRequest() {
        return request;
    }
}
