package com.quavivik.browser;

import java.io.Serializable;

/** Colours of a web page's action bar. */
public class ActionBarOptions implements Serializable {
    public int backgroundColor;
    public int titleColor;
}
