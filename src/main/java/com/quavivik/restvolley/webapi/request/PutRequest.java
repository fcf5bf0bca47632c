package com.quavivik.restvolley.webapi.request;

import android.content.Context;

/** An HTTP PUT with a form body, sent as PostRequest sends. */
public class PutRequest extends PostRequest {

    public PutRequest(Context context) {
        super(context);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
