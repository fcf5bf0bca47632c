package com.quavivik.ralnotor.model.personal;

import java.util.List;

/** The ids of all the users I follow. */
public class FullFocusVo {
    private final List<Integer> data;

    public FullFocusVo(List<Integer> data) {
        this.data = data;
    }

    public List<Integer> getData() {
        return data;
    }
}
