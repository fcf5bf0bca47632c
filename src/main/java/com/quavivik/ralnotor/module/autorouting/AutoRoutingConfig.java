/*
 * Groups one ChildAutoRoutingConfig per network kind, mapped by Gson from the JSON keys wifi, 2g,
 * 3g and 4g. It is Serializable, so it can be passed around in serialized form; that works only
 * because ChildAutoRoutingConfig is Serializable too. A network key missing from the JSON leaves
 * its field null, so callers must check the getter result before use.
 */
package com.quavivik.ralnotor.module.autorouting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AutoRoutingConfig implements Serializable
{
    @SerializedName("wifi")
    private ChildAutoRoutingConfig wifi;
    /**
     * Java identifiers cannot start with a digit, so the netOf fields use SerializedName to bind
     * the keys 2g, 3g and 4g.
     */
    @SerializedName("2g")
    private ChildAutoRoutingConfig netOf2g;
    @SerializedName("3g")
    private ChildAutoRoutingConfig netOf3g;
    @SerializedName("4g")
    private ChildAutoRoutingConfig netOf4g;

    public ChildAutoRoutingConfig getWifi() {
        return wifi;
    }

    public void setWifi(ChildAutoRoutingConfig wifi) {
        this.wifi = wifi;
    }

    public ChildAutoRoutingConfig getNetOf2g() {
        return netOf2g;
    }

    public void setNetOf2g(ChildAutoRoutingConfig netOf2g) {
        this.netOf2g = netOf2g;
    }

    public ChildAutoRoutingConfig getNetOf3g() {
        return netOf3g;
    }

    public void setNetOf3g(ChildAutoRoutingConfig netOf3g) {
        this.netOf3g = netOf3g;
    }

    public ChildAutoRoutingConfig getNetOf4g() {
        return netOf4g;
    }

    public void setNetOf4g(ChildAutoRoutingConfig netOf4g) {
        this.netOf4g = netOf4g;
    }

    /**
     * Prints each child on its own line through the child's own toString; a missing child prints
     * as null.
     */
    @Override
    public String toString() {
        return "AutoRoutingConfig{" +
                "\nwifi=" + wifi +
                ", \nnetOf2g=" + netOf2g +
                ", \nnetOf3g=" + netOf3g +
                ", \nnetOf4g=" + netOf4g +
                '}';
    }
}
