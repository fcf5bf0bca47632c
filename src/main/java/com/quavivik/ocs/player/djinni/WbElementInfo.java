/*
 * Holds one whiteboard item as final values: an int id, a numeric type, a colour, a pen size, a
 * point string, text with a font size, and the draw and erase times. The constructor stores them
 * and the getters return them unchanged.
 */
package com.quavivik.ocs.player.djinni;

/** One whiteboard stroke (type 1: laser pen) with its draw and erase times in seconds. */
public class WbElementInfo {
    final int mId;
    /**
     * A double, so the laser pen check is a numeric test; for example, 1.0 == 1 is true.
     */
    final double mType;
    final String mColor;
    final double mPen;
    /**
     * The points arrive as one string, and this class does not split or parse it.
     */
    final String mPoints;
    final String mText;
    final double mFont;
    final double mDrawTime;
    final double mEraseTime;

    public WbElementInfo(int id, double type, String color, double pen, String points, String text, double font, double drawTime, double eraseTime) {
        mId = id;
        mType = type;
        mColor = color;
        mPen = pen;
        mPoints = points;
        mText = text;
        mFont = font;
        mDrawTime = drawTime;
        mEraseTime = eraseTime;
    }

    public int getId() {
        return mId;
    }

    public double getType() {
        return mType;
    }

    public String getColor() {
        return mColor;
    }

    public double getPen() {
        return mPen;
    }

    public String getPoints() {
        return mPoints;
    }

    public String getText() {
        return mText;
    }

    public double getFont() {
        return mFont;
    }

    public double getDrawTime() {
        return mDrawTime;
    }

    public double getEraseTime() {
        return mEraseTime;
    }
}
