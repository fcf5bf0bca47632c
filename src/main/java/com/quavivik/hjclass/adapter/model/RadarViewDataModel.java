/*
 * Holds the data for drawing a radar chart: the list of axis models plus the center point
 * coordinates and a radius, set and read through accessors.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 对于雷达图每一个维度的属性
 */
public class RadarViewDataModel implements Serializable {
    /**
     * Kept by reference; the getter returns the same list that was set, and it is null by default.
     */
    private List<RadarViewCategoryModel> categoryModels;
    private int circleCenterX;
    private int circleCenterY;
    // 圆心到雷达图最顶点的距离
    private float circleRadius;

    public List<RadarViewCategoryModel> getCategoryModels() {
        return categoryModels;
    }

    public void setCategoryModels(List<RadarViewCategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }

    /**
     * Center x and y are set together in one call; they are read back separately and both default
     * to 0.
     */
    public void setCircleCenterPoint(int x, int y) {

        this.circleCenterX = x;

        this.circleCenterY = y;
    }

    public int getCircleCenterX() {
        return circleCenterX;
    }

    public int getCircleCenterY() {
        return circleCenterY;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    @Override
    public String toString() {
        return "RadarViewDataModel{" +
                "categoryModels=" + categoryModels +
                ", circleCenterX=" + circleCenterX +
                ", circleCenterY=" + circleCenterY +
                ", circleRadius=" + circleRadius +
                '}';
    }
}
