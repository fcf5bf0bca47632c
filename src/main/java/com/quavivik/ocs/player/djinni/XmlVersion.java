package com.quavivik.ocs.player.djinni;

/** Courseware format version. */
public enum XmlVersion {
    THIRD, FOURTH, FIFTH
}
