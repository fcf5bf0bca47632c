package common;

import java.util.Map;

/** The HTTP settings the live room's API classes are built with: the app's request headers (HeaderFactory). */
public final class HttpConfigProvider {
    private static final HttpConfigProvider INSTANCE = new HttpConfigProvider();

    private HttpConfigProvider() {
    }

    public static HttpConfigProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getConfig() {
        return HeaderFactory.createHeaders();
    }
}
