package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/** A page's request for an action-bar button: its text or icon and the JS function a tap calls. */
public class NavigatorActionData implements BaseJSModelData {
    public String text;
    public String icon;
    public String callback;
}
