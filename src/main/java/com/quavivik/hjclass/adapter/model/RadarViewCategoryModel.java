/*
 * Holds one radar chart axis, with its value, maximum, name, color and a progress ratio, and
 * converts dimension records from LearningSystemClassRadarModel into it. convert handles one
 * record and uses the raw score, while convertList handles a list, skips null entries and raises
 * scores below 3 to 3 before dividing.
 */
package com.quavivik.hjclass.adapter.model;

import android.graphics.Color;

import com.quavivik.hjclass.model.LearningSystemClassRadarModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import o.ColorUtils;

/**
 * 对于雷达图中的X轴方向的各个分类的属性
 */
public class RadarViewCategoryModel implements Serializable {
    private float categoryValue;
    private String categoryName;
    /**
     * Score divided by maximum score, computed in float and widened to double; 0 when the maximum
     * is 0.
     */
    private double progress;
    private int color;
    private float maxValue;

    public float getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(float categoryValue) {
        this.categoryValue = categoryValue;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String toString() {
        return "RadarViewCategoryModel{" +
                "categoryValue=" + categoryValue +
                ", maxValue=" + maxValue +
                ", categoryName='" + categoryName + '\'' +
                ", progress=" + progress +
                ", color='" + color + '\'' +
                '}';
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 静态工厂方法，将LearningSystemClassRadarModel对象转成本地属性类型
     */
    public static RadarViewCategoryModel convert(LearningSystemClassRadarModel.RadarDimension radarDimension) {

        if (radarDimension == null) {
            return null;
        }

        RadarViewCategoryModel categoryModel = new RadarViewCategoryModel();

        categoryModel.setColor(ColorUtils.parseColor(radarDimension.getColor(), Color.BLACK));

        categoryModel.setCategoryName(radarDimension.getDimension());

        categoryModel.setCategoryValue(radarDimension.getScore());

        categoryModel.setMaxValue(radarDimension.getMaxScore());

        try {

            // Casting the score to float makes the division fractional, e.g. a score of 7 with
            // maximum 10 gives 0.7; a zero maximum gives progress 0 without dividing.
            categoryModel.setProgress(radarDimension.getMaxScore() == 0 ? 0 : ((float) radarDimension.getScore() / radarDimension.getMaxScore()));

        } catch (Exception ex) {

            // Any exception while computing the ratio leaves progress at 0 rather than failing the
            // conversion.
            categoryModel.setProgress(0);
        }

        return categoryModel;
    }

    /**
     * Returns null for a null or empty input list and also when any step throws, after printing
     * the stack trace, so callers cannot tell those cases apart.
     */
    public static List<RadarViewCategoryModel> convertList(List<LearningSystemClassRadarModel.RadarDimension> radarDimensions) {

        try {

            if (radarDimensions == null || radarDimensions.size() == 0) {
                return null;
            }

            List<RadarViewCategoryModel> categoryModels = new ArrayList<>();

            for (int i = 0; i < radarDimensions.size(); i++) {

                LearningSystemClassRadarModel.RadarDimension radarDimension = radarDimensions.get(i);

                // Null entries are skipped, so the result can be shorter than the input and is an
                // empty list if every entry is null.
                if (radarDimension != null) {

                    RadarViewCategoryModel categoryModel = new RadarViewCategoryModel();

                    categoryModel.setColor(ColorUtils.parseColor(radarDimension.getColor(), Color.BLACK));

                    categoryModel.setCategoryName(radarDimension.getDimension());

                    categoryModel.setCategoryValue(radarDimension.getScore());

                    categoryModel.setMaxValue(radarDimension.getMaxScore());
                    //雷达图上值小于3时，按3计算进度


                    try {
                        int score = radarDimension.getScore();
                        // Scores below 3 count as 3 for progress only; categoryValue keeps the raw
                        // score. With maximum 10, a score of 1 gives progress 0.3, and a score of
                        // 8 gives 0.8.
                        score = score<3? 3 : score;
                        categoryModel.setProgress(radarDimension.getMaxScore() == 0 ? 0 : (float) (score) / radarDimension.getMaxScore());

                    } catch (Exception ex) {

                        categoryModel.setProgress(0);
                    }

                    categoryModels.add(categoryModel);
                }
            }

            return categoryModels;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
