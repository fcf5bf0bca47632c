package o;

/** The cache key of the interest-label list, per user. */
public final class CacheKeyBuilder {

    private CacheKeyBuilder() {
    }

    public static String build(String userId) {
        return "interest_labels_" + userId;
    }
}
