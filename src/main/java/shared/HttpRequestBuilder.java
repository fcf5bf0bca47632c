/*
 * Collects the parts of a request through chained setters; HttpExecutor reads the package-private
 * fields directly.
 */
package shared;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

/** A request: url, method (0 GET, 1 POST), headers and body. */
public class HttpRequestBuilder {
    String url;
    int method;
    final Map<String, String> headers = new HashMap<>();
    HttpEntity body;

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequestBuilder headers(Map<String, String> headers) {
        // Headers are merged, so repeated calls add to earlier ones, and a repeated key keeps the
        // latest value.
        this.headers.putAll(headers);
        return this;
    }

    public HttpRequestBuilder body(HttpEntity body) {
        this.body = body;
        return this;
    }
}
