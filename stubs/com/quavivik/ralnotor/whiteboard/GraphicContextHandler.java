/*
 * Stand-in for the whiteboard SDK (com.quavivik.ralnotor.whiteboard), which can't be had: what a
 * proxy view calls to have the painter draw on its canvas.
 */
package com.quavivik.ralnotor.whiteboard;

import android.graphics.Canvas;

public interface GraphicContextHandler {
    void draw(Canvas canvas);
}
