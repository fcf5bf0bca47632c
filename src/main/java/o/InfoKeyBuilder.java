package o;

/** The key of an item's stored info for a user. */
public final class InfoKeyBuilder {

    private InfoKeyBuilder() {
    }

    public static String buildKey(String userId, String itemNo) {
        return "info_" + userId + "_" + itemNo;
    }
}
