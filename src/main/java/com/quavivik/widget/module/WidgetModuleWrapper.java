package com.quavivik.widget.module;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import common.Logger2;

/** A module's name and its methods that pages can call (public, taking String json and String callback). */
public class WidgetModuleWrapper {

    private final BaseModule module;
    private final Map<String, Method> methods = new HashMap<>();

    public WidgetModuleWrapper(BaseModule module) {
        this.module = module;
    }

    public String getName() {
        return module.getName();
    }

    public void initialize() {
        for (Method m : module.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 2 && p[0] == String.class && p[1] == String.class) {
                methods.put(m.getName(), m);
            }
        }
    }

    /** Calls the module's method; false when it has none of that name. A failing method answers the callback with an error. */
    public boolean invoke(String method, String json, String callback) {
        if (methods.isEmpty()) {
            initialize();
        }
        Method m = methods.get(method);
        if (m == null) {
            return false;
        }
        try {
            m.invoke(module, json, callback);
            return true;
        } catch (InvocationTargetException e) {
            // The method exists but failed: the error is logged and the page hears it, not "no method".
            Logger2.e("Widget_Log", getName() + "." + method + " failed: " + e.getCause());
            module.callJS(callback, "{\"status\":-1,\"message\":\"error in " + getName() + "." + method + "\"}");
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
