/*
 * Stand-in for the whiteboard SDK (com.quavivik.ralnotor.whiteboard), which can't be had: the
 * SDK's bitmap pool.
 */
package com.quavivik.ralnotor.whiteboard.extra;

public class RecycleBitmapPool implements BitmapPool {
    public void clear() {
    }
}
