/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class ConversationManager {
    public Object enterConversation(int a0, int a1, int a2, int a3) {
        return null;
    }
    public void refreshUnreadCount(int a0, int a1, long a2) {}
    public void saveConversation(com.quavivik.ralnotor.model.business.ConversationVo a0) {}
    public void updateConversation(com.quavivik.ralnotor.model.business.MessageVo a0) {}
}
