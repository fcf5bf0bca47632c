package common;

import java.util.HashMap;

/** The headers every API request of the app carries; callers add their own to the map. */
public final class HeaderFactory {

    private HeaderFactory() {
    }

    public static HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", EnvironmentProvider.getInstance().getUserAgent());
        return headers;
    }
}
