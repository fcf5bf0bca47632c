/* Stand-in for the Doraemon resource SDK (downloadable configs and offline web packages), which can't be had: one registered resource, by name and kind. */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResource {
    public final String name;
    public final HJKitResourceType type;

    public HJKitResource(String name, HJKitResourceType type) {
        this.name = name;
        this.type = type;
    }
}
