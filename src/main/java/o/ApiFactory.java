package o;

/** Builds the API classes of the live module (each talks to the API host itself). */
public final class ApiFactory {
    private ApiFactory() {
    }

    /**
     * The API class for a base address and HTTP settings: the app's API classes talk to the API
     * host (ApiUrls) with the app's headers themselves, so this is create(api).
     */
    public static <T> T create(Class<T> api, String baseUrl, java.util.Map<String, String> config) {
        return create(api);
    }

    public static <T> T create(Class<T> api) {
        try {
            return api.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no API class " + api.getName(), e);
        }
    }
}
