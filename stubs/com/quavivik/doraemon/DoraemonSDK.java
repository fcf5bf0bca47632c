/* Stand-in for the Doraemon resource SDK (downloadable configs and offline web packages), which can't be had: it keeps the registered resources; nothing is downloaded. */
package com.quavivik.doraemon;

import android.app.Application;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.ArrayList;
import java.util.List;

public class DoraemonSDK {

    private static final DoraemonSDK INSTANCE = new DoraemonSDK();
    public final List<HJKitResource> registered = new ArrayList<>();

    public static DoraemonSDK getInstance() {
        return INSTANCE;
    }

    public void registerResource(Application application, HJKitResource resource) {
        registered.add(resource);
    }
}
