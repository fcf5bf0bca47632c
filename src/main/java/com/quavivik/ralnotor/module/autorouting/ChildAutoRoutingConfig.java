/*
 * Holds one network's auto-routing settings as nine ints that Gson fills from the JSON keys named
 * in each SerializedName. A key absent from the JSON leaves its field at the int default 0, so a
 * zero cannot be told apart from a missing value. The accessors only read and write the fields.
 * The class is Serializable so that it can be stored inside AutoRoutingConfig.
 */
package com.quavivik.ralnotor.module.autorouting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChildAutoRoutingConfig implements Serializable
{
    /**
     * switch is a Java keyword, so the field is named isSwitch and SerializedName binds it to the
     * key switch.
     */
    @SerializedName("switch")
    private int isSwitch;
    @SerializedName("timeout")
    private int timeout;
    @SerializedName("threshold")
    private int threshold;
    /**
     * SerializedName fixes the JSON key, so renaming these underscore fields does not change what
     * Gson reads.
     */
    @SerializedName("pack_num")
    private int pack_num;
    @SerializedName("pack_it")
    private int pack_it;
    @SerializedName("ng_delay")
    private int ng_delay;
    @SerializedName("ng_plr")
    private int ng_plr;
    @SerializedName("bad_delay")
    private int bad_delay;
    @SerializedName("bad_plr")
    private int bad_plr;

    /**
     * Named like a boolean getter but returns the raw int, so callers compare it as a number. Gson
     * reads the field directly, so this name does not affect parsing.
     */
    public int isSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(int isSwitch) {
        this.isSwitch = isSwitch;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getPack_num() {
        return pack_num;
    }

    public void setPack_num(int pack_num) {
        this.pack_num = pack_num;
    }

    public int getPack_it() {
        return pack_it;
    }

    public void setPack_it(int pack_it) {
        this.pack_it = pack_it;
    }

    public int getNg_delay() {
        return ng_delay;
    }

    public void setNg_delay(int ng_delay) {
        this.ng_delay = ng_delay;
    }

    public int getNg_plr() {
        return ng_plr;
    }

    public void setNg_plr(int ng_plr) {
        this.ng_plr = ng_plr;
    }

    public int getBad_delay() {
        return bad_delay;
    }

    public void setBad_delay(int bad_delay) {
        this.bad_delay = bad_delay;
    }

    public int getBad_plr() {
        return bad_plr;
    }

    public void setBad_plr(int bad_plr) {
        this.bad_plr = bad_plr;
    }

    /**
     * Labels use the Java field names, so the switch value prints as isSwitch.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChildAutoRoutingConfig{");
        sb.append("isSwitch=").append(isSwitch);
        sb.append(", timeout=").append(timeout);
        sb.append(", threshold=").append(threshold);
        sb.append(", pack_num=").append(pack_num);
        sb.append(", pack_it=").append(pack_it);
        sb.append(", ng_delay=").append(ng_delay);
        sb.append(", ng_plr=").append(ng_plr);
        sb.append(", bad_delay=").append(bad_delay);
        sb.append(", bad_plr=").append(bad_plr);
        sb.append('}');
        return sb.toString();
    }
}
