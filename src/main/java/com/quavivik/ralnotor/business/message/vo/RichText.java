package com.quavivik.ralnotor.business.message.vo;

import java.util.ArrayList;
import java.util.List;

/** The text of the input box as it is sent: what shows, whether it @-mentions all, the @-mentioned users. */
public class RichText {
    private final String displayContent;
    private final boolean atAll;
    private final List<Long> atUserIds;

    public RichText(String displayContent, boolean atAll, List<Long> atUserIds) {
        this.displayContent = displayContent;
        this.atAll = atAll;
        this.atUserIds = atUserIds == null ? new ArrayList<Long>() : atUserIds;
    }

    public String getDisplayContent() { return displayContent; }
    public boolean isAtAll() { return atAll; }
    public List<Long> getAtUserIds() { return atUserIds; }
}
