package common;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

/** What the live room's draw tools ask of the whiteboard. */
public interface WBDrawController {
    void openWBDraw(boolean opened);

    void closeWBDraw();

    void setDrawColor(int color);

    void setDrawStrokeWidth(float width);

    void setDrawMode(WBPaintMode mode);

    void setDrawTextSize(float size);

    void undo();

    void updateDrawText(String text);

    void finishDrawText();

    void cancelDraw();

    boolean isDrawing();
}
