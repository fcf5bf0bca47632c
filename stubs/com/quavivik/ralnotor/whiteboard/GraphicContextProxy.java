/*
 * Stand-in for the whiteboard SDK (com.quavivik.ralnotor.whiteboard), which can't be had: the view
 * that a painter draws through.
 */
package com.quavivik.ralnotor.whiteboard;

public interface GraphicContextProxy {
    void attachGraphicContextHandler(GraphicContextHandler handler);

    void graphicContextInvalidate();
}
