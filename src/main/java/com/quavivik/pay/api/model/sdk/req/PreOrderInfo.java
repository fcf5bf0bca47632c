/*
 * Request parameters held as a Gson JsonObject. The object is made Parcelable by writing it as a
 * single JSON string and parsing that string back with Gson on read, so the writer and the reader
 * must stay in step.
 */
package com.quavivik.pay.api.model.sdk.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * 预订单请求参数
 */
public class PreOrderInfo implements BaseInfo, Serializable, Parcelable {
    
    private JsonObject data;
    
    public JsonObject getData() {
        return data;
    }
    
    public void setData(JsonObject data) {
        this.data = data;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PreOrderInfo{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * data must be set before parceling, because data.toString() throws NullPointerException when
     * data is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data.toString());
    }
    
    public PreOrderInfo() {
    }
    
    /**
     * Reads the one string written by writeToParcel and parses it back into a JsonObject.
     */
    protected PreOrderInfo(Parcel in) {
        String json = in.readString();
        data = new Gson().fromJson(json, JsonObject.class);
    }
    
    /**
     * Android finds this public static CREATOR field to rebuild instances from a Parcel, one at a
     * time or as arrays.
     */
    public static final Parcelable.Creator<PreOrderInfo> CREATOR =
            new Parcelable.Creator<PreOrderInfo>() {
                public PreOrderInfo createFromParcel(Parcel source) {
                    return new PreOrderInfo(source);
                }
                
                public PreOrderInfo[] newArray(int size) {
                    return new PreOrderInfo[size];
                }
            };
}
