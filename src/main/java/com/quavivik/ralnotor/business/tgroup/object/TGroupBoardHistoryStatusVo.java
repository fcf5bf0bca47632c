package com.quavivik.ralnotor.business.tgroup.object;

/** Whether the live room's drawer (the board) was open in a group's live, kept for the next visit. */
public class TGroupBoardHistoryStatusVo {
    private String groupId;
    private String historyVideoId;
    private boolean boardOpen;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The live's content id. */
    public String getHistoryVideoId() {
        return historyVideoId;
    }

    public void setHistoryVideoId(String historyVideoId) {
        this.historyVideoId = historyVideoId;
    }

    public boolean isBoardOpen() {
        return boardOpen;
    }

    public void setBoardOpen(boolean boardOpen) {
        this.boardOpen = boardOpen;
    }
}
