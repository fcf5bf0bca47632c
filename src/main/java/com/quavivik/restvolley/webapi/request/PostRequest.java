/*
 * Sends its parameters as a form-encoded body instead of a query string, reusing GetRequest's
 * execute with method() and body() overridden.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP POST whose parameters go in a form body; the answer comes back as GetRequest's does. */
public class PostRequest extends GetRequest {

    private final Map<String, String> body = new LinkedHashMap<>();

    public PostRequest(Context context) {
        super(context);
    }

    @Override
    public PostRequest addParams(String key, Object value) {
        // Goes to the body map, so the inherited query map stays empty and the URL is sent without
        // added parameters.
        body.put(key, String.valueOf(value));
        return this;
    }

    public Map<String, String> getParamsList() {
        return body;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected String body() {
        Uri.Builder b = new Uri.Builder();
        for (Map.Entry<String, String> e : body.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        String q = b.build().getEncodedQuery();
        // Parameters a = 1 and b = "x y" give "a=1&b=x%20y". With no parameters the query is null,
        // so an empty string still makes a request with an empty body.
        return q == null ? "" : q;
    }
}
