package o;

/** A request to the app's HTTP API: its address and method (GET, POST, ...). */
public class BaseAPIRequest {
    private final String url;
    private final String method;

    public BaseAPIRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
