package com.quavivik.restvolley.webapi.request;

import android.content.Context;

/** An HTTP DELETE with a form body, sent as PostRequest sends. */
public class DeleteRequest extends PostRequest {

    public DeleteRequest(Context context) {
        super(context);
    }

    @Override
    protected String method() {
        return "DELETE";
    }
}
