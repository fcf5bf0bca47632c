/*
 * Base for a host-supplied runtime: subclasses supply environment, user identity, network state,
 * user agent, mock time, error reporting and response creation. The final methods here build
 * session ids, run work on the main thread, on new named threads or on one shared file thread, and
 * create two cache folders. The file HandlerThread is shared state: a subclass may install one
 * through the setter, otherwise the first getFileThreadLooper call starts it.
 */
package com.quavivik.speedweb;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import shared.FunctionRunnable;
import shared.HashUtils;
import shared.ThreadStarter;

public abstract class SpeedRuntime {
    private final Context context;
    /**
     * Volatile so a thread installed or created on one thread is seen by the others; null until
     * set or until the first looper request.
     */
    private volatile HandlerThread fileHandlerThread;

    public abstract String getCurrentEnv();

    public abstract String getCurrentUserID();

    public abstract String getCurrentUserToken();

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data);

    public abstract boolean isNetworkValid();

    public abstract void notifyError(String url, int errorCode);

    /**
     * The default lets every level through; subclasses override this to filter.
     */
    public boolean shouldLog(int level) {
        return true;
    }

    public abstract String getUserAgent();

    public abstract String getCurrentUserName();

    public abstract String getMockTime();

    public SpeedRuntime(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    protected final void setFileHandlerThread(HandlerThread handlerThread) {
        this.fileHandlerThread = handlerThread;
    }

    protected final HandlerThread getFileHandlerThread() {
        return this.fileHandlerThread;
    }

    // Hashes the URL's authority and path; account-related ids are prefixed with the current environment.
    public final String makeSessionId(String url, boolean isAccountRelated) {
        // Query and fragment are left out of the key, so URLs that differ only there share an id:
        // authority "host" and path "/a/b" give the key "host/a/b". If parsing throws, the whole
        // url is hashed instead.
        String key;
        try {
            Uri uri = Uri.parse(url);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(uri.getAuthority());
            stringBuilder.append(uri.getPath());
            key = stringBuilder.toString();
        } catch (Throwable unused) {
            key = url;
        }
        String hash = HashUtils.hash(key, "md5");
        // With an env of "prod" the result is "prod_" followed by the hash, so the same page gets
        // a different id in each environment.
        if (isAccountRelated) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(getCurrentEnv());
            stringBuilder2.append("_");
            stringBuilder2.append(hash);
            hash = stringBuilder2.toString();
        }
        return hash;
    }

    public final Looper getFileThreadLooper() {
        // The thread is started lazily on first use; a thread already supplied through
        // setFileHandlerThread is reused instead.
        if (this.fileHandlerThread == null) {
            HandlerThread handlerThread = new HandlerThread("SpeedSdk_FileThread");
            handlerThread.start();
            this.fileHandlerThread = handlerThread;
        }
        HandlerThread handlerThread = this.fileHandlerThread;
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // returned Looper is ready for a Handler.
        return handlerThread.getLooper();
    }

    public final boolean postTaskToMainThread(long delayMillis, Function0<Unit> block) {
        // A new main-looper Handler is made for each call; the result is postDelayed's return
        // value, which is false when the message could not be queued.
        return new Handler(Looper.getMainLooper()).postDelayed(new FunctionRunnable(block), delayMillis);
    }

    public final Thread postTaskToSessionThread(Function0<Unit> block) {
        return ThreadStarter.startThread(false, false, null, "SpeedSessionThread", 0, block, 23, null);
    }

    public final Thread postTaskToThread(long delayMillis, Function0<Unit> block) {
        // Each call starts its own thread, which first sleeps for the delay; a zero or negative
        // delay runs the block at once. An interrupt during the sleep restores the interrupt flag
        // and skips the block.
        Function0<Unit> delayed = () -> {
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return Unit.INSTANCE;
                }
            }
            return block.invoke();
        };
        return ThreadStarter.startThread(false, false, null, "SpeedThread", 0, delayed, 23, null);
    }

    public final File getSpeedCacheDir() {
        // A persistent folder under the app's files directory, created on first request.
        File file = new File(this.context.getFilesDir(), "Speed");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getSpeedResourceCacheDir() {
        // Unlike the Speed folder, this one sits in the cache directory, which the system may
        // clear.
        File file = new File(this.context.getCacheDir(), "SpeedResource");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
