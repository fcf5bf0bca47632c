/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the drawing handler's callbacks (DrawHandler.Callback).
 */
package o;

public final class DanmakuPlayer {
    private DanmakuPlayer() {
    }

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuEvent timer);

        void danmakuShown(DanmakuItem danmaku);

        void drawingFinished();
    }
}
