package o;

/** Builds the API classes of the live module (each talks to the API host itself). */
public final class ApiFactory {
    private ApiFactory() {
    }

    public static <T> T create(Class<T> api) {
        try {
            return api.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no API class " + api.getName(), e);
        }
    }
}
