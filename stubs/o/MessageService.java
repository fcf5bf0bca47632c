/*
 * Stand-in for the IM SDK's message service and its server, which can't be had: a message sent is taken
 * by the "server" at once (the next server id, sent status), kept in the store and in the server's
 * sent list, and its send status is pushed; history is read from the store; acks are recorded.
 * receive(...) delivers a message from another user as the server would push it.
 */
package o;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class MessageService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AtomicLong serverIds = new AtomicLong(1000);
    private final List<MessageVo> sent = new CopyOnWriteArrayList<>();
    private final List<String> acks = new CopyOnWriteArrayList<>();

    private static InteractionManager im() {
        return InteractionManager.getInstance();
    }

    public void sendMessage(MessageVo vo, boolean atAll, RequestCallback2<MessageVo> callback) {
        vo.setServerMsgId(serverIds.incrementAndGet());
        vo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
        vo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        im().getMessageStore().updateMessage(vo);
        sent.add(vo);
        im().getMessageNotifier().notifySendStatus(vo);
        callback.onSuccess(vo);
    }

    /** A message from another user arrives: kept with the next server id, pushed to the conversation's list. */
    public MessageVo receive(MessageVo vo) {
        vo.setServerMsgId(serverIds.incrementAndGet());
        vo.setSendStatus(MessageVo.SENDSTATUS.Succ);
        im().getMessageStore().insertMessage(vo);
        im().getConversationManager().updateConversation(vo);
        im().getMessageNotifier().notifyNewMessages(vo);
        return vo;
    }

    /** One page of history before (msgId, subSn), oldest first, answered on the main thread in one part. */
    public void getMessageList(int category, int subjectDomain, long subjectId, int size, long msgId, int subSn,
                               final RequestCallback2<Pair<List<MessageVo>, Boolean>> callback) {
        List<MessageVo> page = new ArrayList<>();
        for (MessageVo m : im().getMessageStore().queryMessages(category, subjectDomain, subjectId, Integer.MAX_VALUE, msgId, subSn)) {
            if (m.getContentType() != 11) {
                page.add(m);
            }
        }
        final List<MessageVo> result = new ArrayList<>(page.subList(Math.max(0, page.size() - size), page.size()));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Pair<List<MessageVo>, Boolean>(result, Boolean.TRUE));
            }
        });
    }

    public void sendMessageAck(int subjectDomain, int serverMsgId, int subjectId) {
        acks.add("msg:" + subjectDomain + ":" + subjectId + ":" + serverMsgId);
    }

    public void sendReadAck(int subjectId) {
        acks.add("read:" + subjectId);
    }

    /** The messages the server took, in order. */
    public List<MessageVo> getSent() { return sent; }

    public List<String> getAcks() { return acks; }
}
