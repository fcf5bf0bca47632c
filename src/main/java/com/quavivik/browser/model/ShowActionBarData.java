package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/** The model of a built-in JS call; the call carries no fields. */
public class ShowActionBarData implements BaseJSModelData {
}
