/*
 * Lets the user draw strokes over a background picture and write the result to a file. A
 * touch-down builds the in-progress stroke in current, moves grow it, and touch-up commits it to
 * strokes and clears the redo list. undo and redo move strokes between strokes and undone. onDraw
 * scales the picture to fit the view and records that transform in fit. save draws the strokes
 * through the inverse of fit onto a full-size copy, so it relies on an earlier onDraw having set
 * fit. touchable and loop together gate all touch input.
 */
package com.quavivik.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import core.BitmapLoader;

/**
 * The picture note's board: a picture with strokes drawn over it by pen (tool 1110, alpha 255 or
 * 127 for the mark pen), rectangle (1111) or eraser (1112, wipes strokes), with undo and redo.
 * save() writes the picture with its strokes under the file name (see BitmapLoader.getLocalPath).
 */
public class DrawingBoard extends View {
    /**
     * Tool codes checked by newPaint and onTouchEvent; any other value draws like the pen.
     */
    public static final int TOOL_PEN = 1110;
    public static final int TOOL_RECTANGLE = 1111;
    public static final int TOOL_ERASER = 1112;

    public interface PaintActionDoneListener {
        void onActionStateChanged(boolean canRedo, boolean canUndo);
    }

    public interface SaveCallback {
        void onSaveSuccess(boolean picEdited);

        void onSaveFailed(String error);
    }

    /**
     * One drawn mark with its own Paint, made at touch-down, so later colour or size changes leave
     * it as drawn. A non-null rect makes it a rectangle, otherwise path is used, and startX/startY
     * is the rectangle's fixed corner.
     */
    private static final class Stroke {
        final Paint paint;
        final Path path = new Path();
        RectF rect;
        float startX, startY;

        Stroke(Paint paint) {
            this.paint = paint;
        }

        void draw(Canvas canvas) {
            if (rect != null) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }

    private final List<Stroke> strokes = new ArrayList<Stroke>();
    /**
     * Redo stack: undo pushes here and redo pops from here, and every newly committed stroke
     * clears it.
     */
    private final List<Stroke> undone = new ArrayList<Stroke>();
    private Stroke current;
    private Bitmap bgBitmap;
    /**
     * Picture-to-view transform, rebuilt on every onDraw; it stays identity until the first draw.
     */
    private final Matrix fit = new Matrix();
    private String fileName;
    /**
     * Size used to fit the picture while the view still reports zero width or height.
     */
    private int screenWidth, screenHeight;
    private boolean touchable = true;
    private boolean loop = true;
    private boolean screenPicNew;
    private boolean publicOrPrivateEdited;
    private int currentColor = 0xFFFF0000;
    private int currentAlpha = 255;
    private int currentTool = TOOL_PEN;
    private float currentSize = 8f;
    private PaintActionDoneListener listener;

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    /** A new screenshot counts as a changed picture even with no strokes. */
    public void setScreenPicNew(boolean screenPicNew) {
        this.screenPicNew = screenPicNew;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** false ends the board's drawing: it takes no more strokes. */
    public void setmLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPublicOrPrivateEdited(boolean edited) {
        publicOrPrivateEdited = edited;
    }

    public boolean isPublicOrPrivateEdited() {
        return publicOrPrivateEdited;
    }

    public void setCurrentColor(int color) {
        currentColor = color;
    }

    public void setCurrentAlpha(int alpha) {
        currentAlpha = alpha;
    }

    public void setCurrentPaintTool(int tool) {
        currentTool = tool;
    }

    public void setCurrentSize(float size) {
        currentSize = size;
    }

    public float getCurrentSize() {
        return currentSize;
    }

    /** The number of strokes on the board less one: -1 when nothing is drawn. */
    public int getChangeCount() {
        return strokes.size() - 1;
    }

    public void setOnPaintActionDoneListener(PaintActionDoneListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    /** After a failed save: the board takes strokes again. */
    public void restoreState() {
        touchable = true;
        invalidate();
    }

    /**
     * Redraws and tells the listener whether redo and undo are possible, in that argument order
     * (canRedo first).
     */
    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onActionStateChanged(!undone.isEmpty(), !strokes.isEmpty());
        }
    }

    /** Writes the picture with its strokes under the file name; "图片没有修改" when nothing changed. */
    public void save(SaveCallback callback) {
        // A screenshot flagged as new counts as edited even with no strokes; strokes that were all
        // undone do not.
        boolean picEdited = !strokes.isEmpty() || screenPicNew;
        if (!picEdited && !publicOrPrivateEdited) {
            callback.onSaveFailed("图片没有修改");
            return;
        }
        // With only the public/private flag changed, this block is skipped: no file is written and
        // onSaveSuccess receives false.
        if (picEdited) {
            if (bgBitmap == null || fileName == null) {
                callback.onSaveFailed("没有图片");
                return;
            }
            // Input stays off from here on, after a success too; only restoreState or setTouchable
            // turns it back on.
            touchable = false;
            // A mutable full-size copy takes the strokes, leaving bgBitmap as it is shown.
            Bitmap out = bgBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            // Maps view coordinates back to picture pixels. Example: a 2000x1000 picture in a
            // 1000x1000 view gives scale 0.5 and offset (0, 250), so a stroke point at (500, 500)
            // lands at (1000, 500), and stroke widths double.
            Matrix back = new Matrix();
            fit.invert(back);
            canvas.concat(back);
            drawStrokes(canvas);
            if (!BitmapLoader.saveFile(out, fileName)) {
                callback.onSaveFailed("保存失败");
                return;
            }
        }
        callback.onSaveSuccess(picEdited);
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(currentSize);
        // The eraser gets CLEAR and no colour. For the other tools the alpha is set after the
        // colour because setColor also replaces the alpha.
        if (currentTool == TOOL_ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(currentColor);
            paint.setAlpha(currentAlpha);
        }
        return paint;
    }

    /** The strokes on their own layer, so that the eraser wipes strokes but not the picture. */
    private void drawStrokes(Canvas canvas) {
        // CLEAR strokes wipe only this layer's pixels, and the layer is then composited over the
        // picture when it is restored.
        int layer = canvas.saveLayer(null, null);
        for (Stroke s : strokes) {
            s.draw(canvas);
        }
        if (current != null) {
            current.draw(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgBitmap != null) {
            int w = getWidth() > 0 ? getWidth() : screenWidth;
            int h = getHeight() > 0 ? getHeight() : screenHeight;
            // The smaller ratio keeps the whole picture visible, and the translate centres it.
            // setScale resets fit first, so transforms don't pile up across draws.
            float scale = Math.min(w / (float) bgBitmap.getWidth(), h / (float) bgBitmap.getHeight());
            fit.setScale(scale, scale);
            fit.postTranslate((w - bgBitmap.getWidth() * scale) / 2, (h - bgBitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bgBitmap, fit, null);
        }
        drawStrokes(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so its later events don't arrive here either.
        if (!touchable || !loop) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.startX = x;
                current.startY = y;
                if (currentTool == TOOL_RECTANGLE) {
                    current.rect = new RectF(x, y, x, y);
                } else {
                    current.path.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    if (current.rect != null) {
                        // min and max keep the rectangle valid when the drag goes up or to the
                        // left of the start point.
                        current.rect.set(Math.min(current.startX, x), Math.min(current.startY, y),
                                Math.max(current.startX, x), Math.max(current.startY, y));
                    } else {
                        current.path.lineTo(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    strokes.add(current);
                    current = null;
                    undone.clear();
                    changed();
                }
                // changed() has already invalidated, so this returns before the shared invalidate
                // below.
                return true;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
