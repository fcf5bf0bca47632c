package common;

import java.io.Serializable;

import o.CacheStore;

/** The page caches of the class-select centre, kept by key in the app's file cache (CacheStore). */
public final class ObjectCache {

    private ObjectCache() {
    }

    /** Stores a serializable object; null (or a value that can't be serialized) clears the key. */
    public static void saveObject(String key, Object value) {
        CacheStore.putObject(key, value instanceof Serializable ? (Serializable) value : null);
    }

    public static Object readObject(String key) {
        return CacheStore.getObject(key);
    }

    public static void saveString(String key, String value) {
        CacheStore.putString(key, value);
    }

    public static String readString(String key) {
        return CacheStore.getString(key);
    }
}
