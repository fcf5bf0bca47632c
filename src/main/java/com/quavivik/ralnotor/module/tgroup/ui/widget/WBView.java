/*
 * Serves as the drawing surface for a GraphicContextProxy client: onDraw hands the canvas to
 * whatever handler was attached, and graphicContextInvalidate schedules a redraw.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;

public class WBView extends View implements GraphicContextProxy {

    private GraphicContextHandler contextHandler;

    public WBView(Context context) {
        super(context);
    }

    public WBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no handler attached nothing is drawn, leaving the view blank.
        if (contextHandler != null)
            contextHandler.draw(canvas);
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        this.contextHandler = handler;
    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate rather than invalidate, so the redraw request can come from a thread
        // other than the UI thread.
        postInvalidate();
    }
}
