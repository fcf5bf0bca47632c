/*
 * Turns finger gestures into whiteboard elements while editable. A down starts a DrawElement in
 * the current mode, colour and width, and moves add points. An up adds the last point and hands
 * the element to the listener with a running id and its duration. Text works differently: the down
 * only fixes where the text goes, moves and ups are ignored, and the element stays under way until
 * updateText and commitText arrive from outside. The element under way is the shared state; onDraw
 * previews it, and finish or clearDraw ends it.
 */
package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.DrawElement;

/**
 * The layer the user draws on while drawing is open (setEditable): a finger stroke draws the set mode (pen, line,
 * rectangle, oval) and ends as one element; the text tool places a text at the touch, updated and committed by the
 * live room's text box. The listener hears each start, end and cancel.
 */
public class WBDrawView extends View {
    public interface OnDrawListener {
        void onDrawStart(WBPaintMode mode);

        void onTextCheck(String text);

        void onDrawCancel(WBPaintMode mode);

        void onDrawEnd(WBPaintMode mode, int id, int time, DrawElement element);

        void onDrawReset();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawListener onDrawListener;
    private boolean editable;
    private WBPaintMode mode = WBPaintMode.PEN;
    private int color = 0xFFFF0000;
    private float strokeWidth = 4f;
    private float textSize = 32f;
    private DrawElement current;
    /**
     * This is the uptime at the down, used to report how long the element took.
     */
    private long startTime;
    /**
     * Id for the next finished element. It starts at 1 and grows by one per finish; cancelled
     * drawings take no id.
     */
    private int nextId = 1;

    public WBDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0));
    }

    public void setOnDrawListener(OnDrawListener listener) { onDrawListener = listener; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public boolean isEditable() { return editable; }
    public void setPaintMode(WBPaintMode mode) { this.mode = mode; }
    public void setPaintColor(int color) { this.color = color; }
    public void setDashColor(int color) { dashPaint.setColor(color); }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public void setTextSize(float size) { textSize = size; }

    public boolean isDrawing() {
        return current != null;
    }

    /** Drops the drawing under way (its start is cancelled). */
    public void clearDraw() {
        if (current != null) {
            // The mode is read before the element is dropped so the cancel can name it.
            WBPaintMode cancelled = current.getMode();
            current = null;
            if (onDrawListener != null) {
                onDrawListener.onDrawCancel(cancelled);
            }
        }
        invalidate();
    }

    /** The text typed so far for the text element under way. */
    public void updateText(String text) {
        if (current != null && current.getMode() == WBPaintMode.TEXT) {
            current.setText(text, textSize);
            if (onDrawListener != null) {
                onDrawListener.onTextCheck(text);
            }
            invalidate();
        }
    }

    /** Ends the text element under way. */
    public void commitText() {
        if (current != null && current.getMode() == WBPaintMode.TEXT) {
            finish();
        }
    }

    private void finish() {
        DrawElement element = current;
        // The element is detached before the listener runs, so isDrawing is already false inside
        // onDrawEnd. Example: a down at 1000 ms and an up at 1350 ms report a time of 350.
        current = null;
        if (onDrawListener != null) {
            onDrawListener.onDrawEnd(element.getMode(), nextId++, (int) (SystemClock.uptimeMillis() - startTime), element);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            // Returning false when not editable lets the touch fall through to the views beneath.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down during a text entry is swallowed so the text being typed is not replaced.
                if (current != null && current.getMode() == WBPaintMode.TEXT) {
                    return true;
                }
                current = new DrawElement(mode, color, strokeWidth);
                // In text mode this single point is where the text is drawn; for shapes it is the
                // start.
                current.addPoint(event.getX(), event.getY());
                startTime = SystemClock.uptimeMillis();
                if (onDrawListener != null) {
                    onDrawListener.onDrawStart(mode);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Text elements keep only their first point, so moves are ignored for them.
                if (current != null && current.getMode() != WBPaintMode.TEXT) {
                    current.addPoint(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null && current.getMode() != WBPaintMode.TEXT) {
                    current.addPoint(event.getX(), event.getY());
                    finish();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the element and reports onDrawCancel, so onDrawEnd is
                // never called for it.
                clearDraw();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current == null || current.getPoints().isEmpty()) {
            return;
        }
        // The preview uses the view's present colour and width, not the ones the element was
        // created with.
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        float[] first = current.getPoints().get(0);
        float[] last = current.getPoints().get(current.getPoints().size() - 1);
        switch (current.getMode()) {
            case TEXT:
                if (current.getText() != null) {
                    // The shared paint is switched to fill for the text and back to stroke so the
                    // shape cases still draw outlines.
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(textSize);
                    canvas.drawText(current.getText(), first[0], first[1], paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                break;
            case LINE:
                // A line uses only the first and last points, so the moves in between only shift
                // its end.
                canvas.drawLine(first[0], first[1], last[0], last[1], paint);
                break;
            case RECT:
                // Min and max let a drag go in any direction. Example: first (50, 80) and last
                // (10, 20) give the rectangle from (10, 20) to (50, 80).
                canvas.drawRect(Math.min(first[0], last[0]), Math.min(first[1], last[1]),
                        Math.max(first[0], last[0]), Math.max(first[1], last[1]), paint);
                break;
            case OVAL:
                canvas.drawOval(Math.min(first[0], last[0]), Math.min(first[1], last[1]),
                        Math.max(first[0], last[0]), Math.max(first[1], last[1]), paint);
                break;
            default:
                // The pen and any other mode draw a path through every point in order.
                Path path = new Path();
                path.moveTo(first[0], first[1]);
                for (float[] p : current.getPoints()) {
                    path.lineTo(p[0], p[1]);
                }
                canvas.drawPath(path, paint);
                break;
        }
    }
}
