package com.quavivik.ralnotor.model.business;

import java.util.List;

/** The tags a live can be rated by (e.g. clear, lively), as the rating service lists them. */
public class RatingTagVo {
    private List<String> data;

    public RatingTagVo(List<String> data) {
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }
}
