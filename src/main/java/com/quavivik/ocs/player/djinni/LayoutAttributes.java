/*
 * Carries the position, size, opacity, rotation, triggers and effects of one laid-out item, all
 * set once by the constructor. Coordinates and size are doubles, while alpha and rotation are
 * floats. The two lists are stored and returned as the same objects the caller passed in.
 */
package com.quavivik.ocs.player.djinni;

/** Position, size and look of a lesson, page, layer or element in design units, with its triggers and effects. */
public class LayoutAttributes {
    final String mAttId;
    final double mX;
    final double mY;
    final double mWidth;
    final double mHeight;
    final float mAlpha;
    final float mRotation;
    final boolean mIsAutoAdjust;
    /**
     * This is the same list object that was passed to the constructor, so adding to the list
     * returned by getTriggers also changes this object's triggers.
     */
    final java.util.ArrayList<Trigger> mTriggers;
    final java.util.ArrayList<EffectInfo> mEffects;

    public LayoutAttributes(String attId, double x, double y, double width, double height, float alpha, float rotation, boolean isAutoAdjust, java.util.ArrayList<Trigger> triggers, java.util.ArrayList<EffectInfo> effects) {
        mAttId = attId;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mAlpha = alpha;
        mRotation = rotation;
        mIsAutoAdjust = isAutoAdjust;
        mTriggers = triggers;
        mEffects = effects;
    }

    public String getAttId() {
        return mAttId;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public float getRotation() {
        return mRotation;
    }

    public boolean getIsAutoAdjust() {
        return mIsAutoAdjust;
    }

    public java.util.ArrayList<Trigger> getTriggers() {
        return mTriggers;
    }

    public java.util.ArrayList<EffectInfo> getEffects() {
        return mEffects;
    }
}
