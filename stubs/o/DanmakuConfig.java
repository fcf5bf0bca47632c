/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the display settings (DanmakuContext), kept as given.
 */
package o;

import java.util.Map;

public class DanmakuConfig {
    public final DanmakuFactory danmakuFactory = new DanmakuFactory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int margin;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static DanmakuConfig create() {
        return new DanmakuConfig();
    }

    public DanmakuConfig setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuConfig setDanmakuBold(boolean bold) {
        return this;
    }

    public DanmakuConfig setDanmakuStyle(int style, float[] values) {
        return this;
    }

    public DanmakuConfig setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuConfig setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuConfig preventOverlapping(Map<Integer, Boolean> types) {
        preventOverlapping = types;
        return this;
    }

    public DanmakuConfig setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    public DanmakuConfig setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }
}
