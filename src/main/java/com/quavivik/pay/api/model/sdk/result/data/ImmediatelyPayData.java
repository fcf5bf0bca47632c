/*
 * Data for an immediate payment. formData holds the form fields in a TreeMap, so they iterate in
 * key order. url is where the payment goes, and redirectUrl has a default built from
 * ImmediatePayManager's base URL plus /app/redirect.html.
 */
package com.quavivik.pay.api.model.sdk.result.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.TreeMap;

import support.ImmediatePayManager;

/**
 * 即时付款
 */
public class ImmediatelyPayData implements Serializable {

    /**
     * 表单数据
     */
    @SerializedName("formData")
    private TreeMap<String, Object> formData;

    /**
     * 支付跳转URL
     */
    @SerializedName("url")
    private String url;

    /**
     * 支付成功/失败页面跳转URL
     */
    @SerializedName("redirectUrl")
    private String redirectUrl = ImmediatePayManager.getInstance().getBaseUrl() + "/app/redirect.html";

    /**
     * A TreeMap sorts String keys naturally; for example, keys added as "b" then "a" iterate as
     * "a", "b".
     */
    public TreeMap<String, Object> getFormData() {
        return formData;
    }

    public void setFormData(TreeMap<String, Object> formData) {
        this.formData = formData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The default is computed in the field initialiser, so it uses whatever getBaseUrl returns
     * when this object is constructed.
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Replaces the default redirect, including the one computed at construction.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ImmediatelyPayData{");
        sb.append("formData=").append(formData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", redirectUrl='").append(redirectUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
