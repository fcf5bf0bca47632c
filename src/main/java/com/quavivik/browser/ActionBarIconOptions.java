package com.quavivik.browser;

import java.io.Serializable;

/** Icons of a web page's action bar (0: the default icon). */
public class ActionBarIconOptions implements Serializable {
    public int backIconResId;
    public int closeIconResId;
}
