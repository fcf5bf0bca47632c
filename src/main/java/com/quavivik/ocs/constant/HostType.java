package com.quavivik.ocs.constant;

/** The hosts of a cloud courseware: its media (main track, playlists) and its elements (pictures, sounds). */
public enum HostType {
    MEDIA, ELEMENT
}
