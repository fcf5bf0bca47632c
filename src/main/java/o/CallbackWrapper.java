/*
 * Wraps a callback in a dynamic proxy that implements each interface of the callback's class and
 * its superclasses. wrapNotify and wrapResult return the callback itself, unwrapped.
 */
package o;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Callers wrap every IM callback through it: wrap hands the IM's answers and pushes to the callback on
 * the main thread, at once when they come on it, else posted there.
 */
public class CallbackWrapper {
    @SuppressWarnings("unchecked")
    public static <T> T wrap(final T callback) {
        if (callback == null) {
            return null;
        }
        // LinkedHashSet drops an interface named by both a class and its superclass, since Proxy
        // rejects repeated interfaces.
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            types.addAll(Arrays.asList(c.getInterfaces()));
        }
        return (T) Proxy.newProxyInstance(callback.getClass().getClassLoader(), types.toArray(new Class<?>[0]), (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods run at once on the calling thread; equals compares the proxy by
                // identity, so a wrapped callback equals only itself.
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(callback, args);
            }
            Runnable call = () -> {
                try {
                    method.invoke(callback, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the callback's own error or runtime exception rather than the
                    // reflection wrapper.
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (RuntimeException) e.getCause();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
            // The proxy returns null without waiting, so from a background thread the callback may
            // not have run yet when the caller goes on.
            return null;
        });
    }

    public static <T> T wrapNotify(T callback) {
        return callback;
    }

    public static <T> T wrapResult(T callback) {
        return callback;
    }
}
