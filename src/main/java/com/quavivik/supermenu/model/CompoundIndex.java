package com.quavivik.supermenu.model;

/** A note on a text: the offsets of its first and last noted characters (both included). */
public class CompoundIndex {

    public int startPosition;
    public int endPosition;

    public CompoundIndex(int startPosition, int endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }
}
