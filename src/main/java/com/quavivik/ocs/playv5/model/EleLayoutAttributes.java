package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

/** An element's layout attributes, as the element hands them out. */
public class EleLayoutAttributes {
    private final LayoutAttributes attributes;

    public EleLayoutAttributes(LayoutAttributes attributes) {
        this.attributes = attributes;
    }

    public LayoutAttributes getAttributes() {
        return attributes;
    }
}
