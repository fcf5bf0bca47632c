package com.quavivik.supermenu.interf;

/** Callbacks of the reading (word-by-word) screens. */
public interface IReadWordWidgetsInterface {

    /** Told of each text the user selects for a look-up. */
    interface IReadWordUserSelectorTextListener {
        void onUserSelectorText(String text);
    }
}
