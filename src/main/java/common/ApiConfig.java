package common;

/** API addresses under the names the older screens use; all on the one API host (ApiUrls). */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static String BASE_URL = ApiUrls.BASE_URL;
}
