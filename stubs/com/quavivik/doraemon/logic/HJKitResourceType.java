/* Stand-in for the Doraemon resource SDK (downloadable configs and offline web packages), which can't be had: the kinds of resource. */
package com.quavivik.doraemon.logic;

public enum HJKitResourceType {
    CONFIG, HYBRID
}
