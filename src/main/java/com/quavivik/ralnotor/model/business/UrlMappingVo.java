/*
 * Holds one URL mapping parsed by Gson from the JSON keys WebUrlPrefix, WebUrl and Scheme. The
 * getters and setters only read and write the three string fields with no checks, so a field stays
 * null when its key is absent from the JSON.
 */
package com.quavivik.ralnotor.model.business;

import com.google.gson.annotations.SerializedName;

import o.KeepModel;

@KeepModel
public class UrlMappingVo
{
    /**
     * WebUrlPrefix 客户端URL前缀
     */
    @SerializedName("WebUrlPrefix")
    private String webUrlPrefix;
    /**
     * WebUrl 客户端跳转URL
     */
    @SerializedName("WebUrl")
    private String webUrl;
    /**
     * Scheme 跳转规则
     */
    @SerializedName("Scheme")
    private String scheme;

    public String getWebUrlPrefix() {
        return webUrlPrefix;
    }

    public void setWebUrlPrefix(String webUrlPrefix) {
        this.webUrlPrefix = webUrlPrefix;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
