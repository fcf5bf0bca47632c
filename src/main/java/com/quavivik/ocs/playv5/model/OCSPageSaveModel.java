package com.quavivik.ocs.playv5.model;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;

/** What a page keeps between its showings: the bitmap pool of its whiteboard. */
public class OCSPageSaveModel {
    public RecycleBitmapPool mPool;
}
