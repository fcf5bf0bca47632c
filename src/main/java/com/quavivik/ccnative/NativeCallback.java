package com.quavivik.ccnative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a method that native code calls. */
@Retention(RetentionPolicy.CLASS)
public @interface NativeCallback {
}
