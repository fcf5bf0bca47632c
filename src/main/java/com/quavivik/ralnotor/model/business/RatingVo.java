package com.quavivik.ralnotor.model.business;

import java.util.List;

/** The answer to a live rating check: whether I rated the content, and the tags offered to rate it by. */
public class RatingVo {
    private RatingInfo data;

    public RatingInfo getData() {
        return data;
    }

    public void setData(RatingInfo data) {
        this.data = data;
    }

    /** My rating of one live content. */
    public class RatingInfo {
        private boolean rated;
        private List<String> allTags;

        public boolean isRated() {
            return rated;
        }

        public void setRated(boolean rated) {
            this.rated = rated;
        }

        public List<String> getAllTags() {
            return allTags;
        }

        public void setAllTags(List<String> allTags) {
            this.allTags = allTags;
        }
    }
}
