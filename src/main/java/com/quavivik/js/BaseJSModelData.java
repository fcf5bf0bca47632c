package com.quavivik.js;

/** Marker of a JS call's model: the call's JSON is read into a new object of the model's class. */
public interface BaseJSModelData {
}
