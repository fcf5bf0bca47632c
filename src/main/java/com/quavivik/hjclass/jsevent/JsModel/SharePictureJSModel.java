/*
 * Public-field model, marked as BaseJSModelData, that holds an image string and a map of string
 * tracking parameters.
 */
package com.quavivik.hjclass.jsevent.JsModel;

import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class SharePictureJSModel implements BaseJSModelData {

    /**
     * 要分享的图片base64
     */
    public String base64Image;

    /**
     * 埋点所需参数
     */
    public HashMap<String, String> biParams;
}
