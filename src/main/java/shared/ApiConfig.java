package shared;

import common.ApiUrls;

/** The courseware services' host: the app's one API host setting. */
public final class ApiConfig {
    public static final String BASE_URL = ApiUrls.host();

    private ApiConfig() {
    }
}
