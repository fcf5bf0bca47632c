/*
 * Keeps one shared registry that maps each interface class to the service registered for it, with
 * register and get synchronized on the single instance.
 */
package o;

import java.util.HashMap;
import java.util.Map;

/** Registry of app services by interface; a service nobody registered is null. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public synchronized <T> T get(Class<T> type) {
        // Returns null for a type never registered; a second register for the same type replaces
        // the earlier service.
        return type.cast(services.get(type));
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }
}
