package o;

import common.HttpManager;

/** The API client of the class-center categories: the same synchronous calls as common.HttpManager. */
public class HttpClient extends HttpManager {

    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }
}
