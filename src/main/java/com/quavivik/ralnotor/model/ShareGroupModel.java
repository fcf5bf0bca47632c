package com.quavivik.ralnotor.model;

/** The answer to a group live's share request: its share data. */
public class ShareGroupModel {
    private ShareGroupDetailVo data;

    public ShareGroupModel(ShareGroupDetailVo data) {
        this.data = data;
    }

    public ShareGroupDetailVo getData() {
        return data;
    }
}
