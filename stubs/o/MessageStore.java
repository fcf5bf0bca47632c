/*
 * Stand-in for the IM SDK's local message store (its database), which can't be had: the messages of
 * every conversation are kept in memory; a message inserted gets the next local id.
 */
package o;

import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MessageStore {
    private final List<MessageVo> messages = new ArrayList<>();
    private int nextId = 1;

    private static boolean of(MessageVo m, int category, int subjectDomain, long subjectId) {
        return m.getCategory() != null && m.getCategory().getValue() == category
                && m.getSubjectDomain() != null && m.getSubjectDomain().getValue() == subjectDomain
                && m.getSubjectId() == subjectId;
    }

    private static final Comparator<MessageVo> ORDER = new Comparator<MessageVo>() {
        @Override
        public int compare(MessageVo a, MessageVo b) {
            int c = Long.compare(a.getServerMsgId(), b.getServerMsgId());
            return c != 0 ? c : Integer.compare(a.getSubSn(), b.getSubSn());
        }
    };

    /** Keeps the message (a new one gets the next local id) and hands it back. */
    public synchronized MessageVo insertMessage(MessageVo vo) {
        if (vo.getId() == 0) {
            vo.setId(nextId++);
        } else {
            messages.remove(find(vo.getId()));
        }
        messages.add(vo);
        return vo;
    }

    public synchronized void insertMessages(List<MessageVo> list) {
        for (MessageVo vo : list) {
            insertMessage(vo);
        }
    }

    /** Replaces the kept message of the same local id (keeps it when new) and hands it back. */
    public synchronized MessageVo updateMessage(MessageVo vo) {
        return insertMessage(vo);
    }

    public synchronized void updateSendStatus(MessageVo.SENDSTATUS status, int id) {
        MessageVo vo = find(id);
        if (vo != null) {
            vo.setSendStatus(status);
        }
    }

    public synchronized void updateReadStatus(int category, int subjectDomain, long subjectId, MessageVo.READSTATUS status) {
        for (MessageVo m : messages) {
            if (of(m, category, subjectDomain, subjectId)) {
                m.setReadStatus(status);
            }
        }
    }

    public synchronized boolean deleteMessage(MessageVo vo) {
        MessageVo kept = find(vo.getId());
        if (kept == null) {
            return false;
        }
        messages.remove(kept);
        vo.setId(0);
        return true;
    }

    public synchronized void deleteMessages(List<MessageVo> list) {
        for (MessageVo vo : list) {
            messages.remove(find(vo.getId()));
        }
    }

    /**
     * Up to count messages of the conversation that come before (serverMsgId, subSn), oldest first.
     */
    public synchronized List<MessageVo> queryMessages(int category, int subjectDomain, long subjectId, int count,
                                                      long serverMsgId, int subSn) {
        List<MessageVo> list = new ArrayList<>();
        for (MessageVo m : messages) {
            if (of(m, category, subjectDomain, subjectId)
                    && (m.getServerMsgId() < serverMsgId || (m.getServerMsgId() == serverMsgId && m.getSubSn() < subSn))) {
                list.add(m);
            }
        }
        Collections.sort(list, ORDER);
        return new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size()));
    }

    public synchronized MessageVo findByServerId(int category, int subjectDomain, long subjectId, long serverMsgId) {
        for (MessageVo m : messages) {
            if (of(m, category, subjectDomain, subjectId) && m.getServerMsgId() == serverMsgId) {
                return m;
            }
        }
        return null;
    }

    private MessageVo find(int id) {
        for (MessageVo m : messages) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }
}
