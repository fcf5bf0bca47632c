package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The pay module's cache of answers (serializable objects by key, one file each in the app's cache folder). */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private File dir;

    public interface Callback<T> {
        void onLoaded(T cache);
    }

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getCacheDir(), "pay_cache");
        dir.mkdirs();
    }

    /** Reads the object kept under key off the main thread and hands it (null when none) to the callback on the main thread. */
    public <T> void getAsync(final String key, final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T value = read(key);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(value);
                    }
                });
            }
        }).start();
    }

    /** Keeps a serializable object under key. */
    public void put(String key, Object value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeObject((Serializable) value);
            out.close();
        } catch (Exception e) {
            LogUtils.e("CacheManager", "put " + key + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
