/*
 * Two constants with no fields or behaviour; callers choose between them.
 */
package com.quavivik.ralnotor.emoticon.core.utils.notify;

public enum EmoticonDataChangeUpdateStrategy {
    FORCE_UPDATE,
    LAZY_UPDATE_NEXT_OPEN
}
