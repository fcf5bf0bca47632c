/*
 * Stores each value as a Java-serialized file under cache_store in the app's cache folder. Strings
 * take the same object path, and getString returns null when the kept object is not a String.
 * Reads and writes synchronize on the class, so one never sees the other's half-written file.
 */
package o;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** A small file cache in the app's cache folder: strings and serializable objects by key. */
public final class CacheStore {

    private CacheStore() {
    }

    private static File file(String key) {
        Context context = AppContextProvider.getContext();
        File dir = new File(context.getCacheDir(), "cache_store");
        dir.mkdirs();
        // The name is the key's hash in hex, then the key with each character outside letters,
        // digits and underscore turned to _; the hash keeps keys such as a/b and a.b apart, which
        // would both become a_b.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_]", "_"));
    }

    public static String getString(String key) {
        Object value = getObject(key);
        return value instanceof String ? (String) value : null;
    }

    public static void putString(String key, String value) {
        putObject(key, value);
    }

    public static synchronized Object getObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void putObject(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            AppLogger.w("CacheStore", "write failed: " + key);
        }
    }
}
