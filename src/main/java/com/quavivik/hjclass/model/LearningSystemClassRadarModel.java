/*
 * Holds a class's ability radar as serializable data. Its nested dimension type carries one axis's
 * name, display colour, score and maximum score, with getters and no setters.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A class's ability radar: one dimension per axis. */
public class LearningSystemClassRadarModel implements Serializable {

    public static class RadarDimension implements Serializable {
        private String dimension;
        private String color;
        private int score;
        private int maxScore;

        public String getDimension() {
            return dimension;
        }

        public String getColor() {
            return color;
        }

        public int getScore() {
            return score;
        }

        public int getMaxScore() {
            return maxScore;
        }
    }
}
