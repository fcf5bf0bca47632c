package common;

import java.util.UUID;

/** A new id each call, for file names. */
public final class UniqueId {

    private UniqueId() {
    }

    public static String next() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
