/*
 * Stand-in for the IM SDK's conversation list and its store, which can't be had: each conversation
 * (category, domain, subject) keeps its last message, unread count and read index in memory.
 */
package o;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationManager {
    private final Map<String, ConversationVo> conversations = new ConcurrentHashMap<>();
    private volatile String current;

    private static String key(int category, int subjectDomain, long subjectId) {
        return category + "_" + subjectDomain + "_" + subjectId;
    }

    public ConversationVo findConversation(int category, int subjectDomain, long subjectId) {
        return conversations.get(key(category, subjectDomain, subjectId));
    }

    public ConversationVo getConversation(int category, long subjectId, int subjectDomain) {
        return findConversation(category, subjectDomain, subjectId);
    }

    public void saveConversation(ConversationVo vo) {
        conversations.put(key(vo.getCategory(), vo.getSubjectDomain(), vo.getSubjectId()), vo);
    }

    /** The conversation the user is in now; its messages count as read. */
    public void enterConversation(int subjectId, int category, int subjectDomain, int unused) {
        current = key(category, subjectDomain, subjectId);
    }

    public boolean isCurrent(int category, int subjectDomain, long subjectId) {
        return key(category, subjectDomain, subjectId).equals(current);
    }

    /** The conversation takes the message as its last one (created when new); an unread one counts up. */
    public void updateConversation(MessageVo vo) {
        int category = vo.getCategory().getValue();
        int domain = vo.getSubjectDomain().getValue();
        ConversationVo conversation = findConversation(category, domain, vo.getSubjectId());
        if (conversation == null) {
            conversation = new ConversationVo(category, domain, vo.getSubjectId());
            saveConversation(conversation);
        }
        conversation.setLastMessage(vo);
        if (vo.getReadStatus() == MessageVo.READSTATUS.Unread && !isCurrent(category, domain, vo.getSubjectId())) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** Counts the conversation's unread messages in the store again. */
    public void refreshUnreadCount(int category, int subjectDomain, long subjectId) {
        ConversationVo conversation = findConversation(category, subjectDomain, subjectId);
        if (conversation == null) {
            return;
        }
        int unread = 0;
        for (MessageVo m : InteractionManager.getInstance().getMessageStore()
                .queryMessages(category, subjectDomain, subjectId, Integer.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE)) {
            if (m.getReadStatus() == MessageVo.READSTATUS.Unread) {
                unread++;
            }
        }
        conversation.setUnreadMessageCount(unread);
    }

    /** Drops the conversation (and leaves it if it is the current one). */
    public void deleteConversation(int category, int subjectDomain, long subjectId) {
        String k = key(category, subjectDomain, subjectId);
        conversations.remove(k);
        if (k.equals(current)) {
            current = null;
        }
    }
}
