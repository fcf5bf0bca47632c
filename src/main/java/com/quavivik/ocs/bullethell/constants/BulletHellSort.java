package com.quavivik.ocs.bullethell.constants;

/** Order of a barrage list: by where in the lesson each appears, or by when it was sent. */
public enum BulletHellSort {
    APPEARANCE_AT, SEND_AT
}
