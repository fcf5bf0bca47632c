/*
 * Stand-in for the whiteboard SDK's painter (com.quavivik.ralnotor.whiteboard), which can't be had.
 * It keeps the elements it is given by id and asks its proxy view to redraw; it draws nothing.
 */
package com.quavivik.ralnotor.whiteboard;

import android.graphics.Canvas;

import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;

import java.util.LinkedHashMap;
import java.util.Map;

public class HJPainter implements GraphicContextHandler {

    public static class Builder {
        private GraphicContextProxy proxy;

        public Builder setProxy(GraphicContextProxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder setBitmapPool(BitmapPool pool) {
            return this;
        }

        public HJPainter build() {
            return new HJPainter(proxy);
        }
    }

    private final GraphicContextProxy proxy;
    private final Map<Integer, Object> elements = new LinkedHashMap<>();

    private HJPainter(GraphicContextProxy proxy) {
        this.proxy = proxy;
        if (proxy != null) {
            proxy.attachGraphicContextHandler(this);
        }
    }

    public static Builder build() {
        return new Builder();
    }

    public void addElements(int id, Map<String, String> config) {
        elements.put(id, config);
        refreshElements();
    }

    public void addElement(int id, String path) {
        elements.put(id, path);
        refreshElements();
    }

    public void removeElement(int id) {
        elements.remove(id);
        refreshElements();
    }

    public void clear() {
        elements.clear();
        refreshElements();
    }

    public void setRange(int width, int height) {
    }

    public void refreshElements() {
        if (proxy != null) {
            proxy.graphicContextInvalidate();
        }
    }

    public void destroy() {
        elements.clear();
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
