/*
 * Registers native modules for a WidgetView and exposes them to its page's JavaScript under the
 * name HJApp. Construction attaches a WidgetJSInterface bound to this component. addWidgetModule
 * stores each module by its class and a WidgetModuleWrapper by the wrapper's name. getModule and
 * getModuleWrapper look up those two maps respectively, and both maps are ConcurrentHashMap
 * instances.
 */
package com.quavivik.widget;

import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.WidgetModuleWrapper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import common.Logger2;

public class WidgetComponent {

    private Map<Class<? extends BaseModule>, BaseModule> moduleMap;
    protected WidgetView widgetView;
    private Map<String, WidgetModuleWrapper> wrapperMap;

    public WidgetComponent(WidgetView widgetView) {
        moduleMap = new ConcurrentHashMap<>();
        wrapperMap = new ConcurrentHashMap<>();
        this.widgetView = widgetView;
        initialize();
    }

    private void initialize() {
        WidgetJSInterface javascriptInterface = new WidgetJSInterface(this);
        widgetView.addJavascript(javascriptInterface, getInterfaceName());
    }

    public String getInterfaceName() {
        return "HJApp";
    }

    /**
     * Rejects a second module of the same class, then rejects a wrapper whose name is already
     * taken. In the second case the module entry just added is removed again, so the two maps stay
     * in step. Only an accepted wrapper is initialized.
     */
    public void addWidgetModule(BaseModule module) {
        if (moduleMap.containsKey(module.getClass()))
            throw new IllegalArgumentException("BaseModule: " + module.getName() + " has been registered.");
        moduleMap.put(module.getClass(), module);


        WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);
        if (wrapperMap.containsKey(wrapper.getName())) {
            moduleMap.remove(module.getClass());
            throw new IllegalArgumentException("BaseModule: " + wrapper.getName() + " has been registered.");
        } else {
            wrapper.initialize();
            wrapperMap.put(wrapper.getName(), wrapper);
        }
    }

    public void callJS(String jsMethod, String jsonStr) {
        widgetView.callJS(jsMethod, jsonStr);
    }

    /**
     * The key is the wrapper name, not a class name, and an unknown name is logged and returns
     * null. When no wrappers exist, the map is first rebuilt from moduleMap.
     */
    public WidgetModuleWrapper getModuleWrapper(String moduleClass) {
        if (wrapperMap == null || wrapperMap.size() == 0) {
            findModuleWrapper();
        }
        WidgetModuleWrapper moduleWrapper = wrapperMap.get(moduleClass);
        if (moduleWrapper == null) {
            Logger2.log("Widget_Log", "WidgetComponent do not contain the BaseModule named " + moduleClass);
            return null;
        }
        return moduleWrapper;
    }

    /**
     * Lookup is by exact runtime class, so a subclass instance registered earlier is not found
     * through its parent class.
     */
    public <T extends BaseModule> T getModule(Class<T> obj) {
        BaseModule module = moduleMap.get(obj);
        if (module == null) {
            return null;
        }
        return obj.cast(module);
    }

    private void findModuleWrapper() {
        if (moduleMap == null || moduleMap.size() == 0) {
            Logger2.logWarning("Widget_Log", "moduleList is empty");
            return;
        }
        for (Iterator iterator = moduleMap.values().iterator(); iterator.hasNext(); ) {
            BaseModule module = (BaseModule) iterator.next();
            WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);
            if (wrapperMap.containsKey(wrapper.getName()))
                throw new IllegalArgumentException("BaseModule: " + wrapper.getName() + " has been registered.");
            wrapperMap.put(wrapper.getName(), wrapper);
        }
    }

    public BIParameter getBIParameter() {
        return widgetView.getBIParameter();
    }
}
