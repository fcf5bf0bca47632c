/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class ConversationStore {
    public com.quavivik.ralnotor.model.business.ConversationVo findConversation(int a0, int a1, long a2) {
        return null;
    }
}
