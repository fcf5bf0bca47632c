package com.quavivik.ralnotor.model.business;

public class ConversationVo {
    public int getUnreadMessageCount() {
        return 0;
    }
    public void setReadMsgIdIndex(int a0) {}
}
