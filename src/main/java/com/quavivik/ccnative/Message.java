package com.quavivik.ccnative;

/** A message to or from the native talk client: content (kind 1) or a connection event (kind 2). */
public abstract class Message {
    public abstract int getKind();
}
