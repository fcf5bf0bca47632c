package o;

public interface ChatAdapter {
    default int getMessageCount() {
        return 0;
    }
    default void notifyDataSetChanged() {}
    default void notifyItemChanged(int a0) {}
    default Object notifyItemChanged(int a0, com.quavivik.ralnotor.model.business.MessageVo a1) {
        return null;
    }
    default Object notifyItemInserted(int a0) {
        return null;
    }
    default void notifyItemRangeChanged(int a0, int a1) {}
    default void notifyItemRangeChanged(int a0, int a1, com.quavivik.ralnotor.model.business.MessageVo a2) {}
    default Object notifyItemRangeChanged(int a0, int a1, java.lang.String a2) {
        return null;
    }
    default void notifyItemRangeChanged(java.lang.Integer a0, int a1, java.lang.String a2) {}
    default Object notifyItemRangeInserted(int a0, int a1) {
        return null;
    }
    default void notifyItemRangeRemoved(int a0, int a1) {}
    default void setBubbleStyle(java.lang.Object a0) {}
    default void setChatActionListener(Object a0) {}
    default void setChatActionListener(o.GroupLiveCallback a0) {}
    default void setHideUserShowName(boolean a0) {}
    default void setLinkColor(boolean a0) {}
    default void setMobileLiveMode(boolean a0) {}
    default void setNickColor(boolean a0) {}
    default void setOnChatItemListener(Object a0) {}
    default void setOnRecallListener(o.ChatAdapter.OnRecallListener a0) {}
    default void setOnVoiceListener(o.ChatAdapter.OnVoiceListener a0) {}
    default void setStudyAvatar(java.lang.String a0) {}
    default void setTextColor(boolean a0) {}
    default Object setUserInfoProvider(o.ChatAdapter.UserInfoProvider a0) {
        return null;
    }
    public interface OnChatItemListener {
    
    }
    public interface OnRecallListener {
    
    }
    public interface OnVoiceListener {
    
    }
    public static class UserInfoProvider {
    
    }
}
