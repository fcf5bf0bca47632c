/*
 * Stand-in for the whiteboard SDK (com.quavivik.ralnotor.whiteboard), which can't be had: a pool of
 * bitmaps the painter may reuse.
 */
package com.quavivik.ralnotor.whiteboard.extra;

public interface BitmapPool {
}
