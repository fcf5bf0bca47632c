// gen:ralnotor
/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class ConversationStore {
    public void findConversation(int a0, int a1, long a2) {}
}
