package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.HttpCallback;

/** Looks a word up (doDictWord) or splits a Japanese phrase into words first (doSplitWord). */
public interface IDictRequest {
    void doDictWord(String word, String lang, HttpCallback callback);

    void doSplitWord(String word, String lang, String fuzzyWord, HttpCallback callback);
}
