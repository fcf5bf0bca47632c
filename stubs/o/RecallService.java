/*
 * Stand-in for the IM SDK's recall services of user and group chats, which can't be had: a recall of a
 * sent message within two minutes (the sender's own) or by a group manager is taken, answered, then
 * pushed to the conversation and kept in its recall history; later ones fail with 32897. Voices reported
 * played are recorded.
 */
package o;

import android.util.SparseArray;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RecallService {
    private static final long RECALL_WINDOW = 120000L;
    private final MessageVo.DOMAIN domain;
    private final List<RecallInfo> recalls = new CopyOnWriteArrayList<>();
    private final List<Long> playedVoices = new CopyOnWriteArrayList<>();

    public RecallService(MessageVo.DOMAIN domain) {
        this.domain = domain;
    }

    public void recallMessage(long subjectId, long serverMsgId, RequestCallback2<Boolean> callback) {
        recallMessage(subjectId, serverMsgId, 0, callback);
    }

    /** operatorType 0: my own message, 1: a manager recalls another's. */
    public void recallMessage(long subjectId, long serverMsgId, int operatorType, RequestCallback2<Boolean> callback) {
        MessageVo.CATEGORY category = domain == MessageVo.DOMAIN.Group ? MessageVo.CATEGORY.GroupChat : MessageVo.CATEGORY.Chat;
        MessageVo kept = InteractionManager.getInstance().getMessageStore()
                .findByServerId(category.getValue(), domain.getValue(), subjectId, serverMsgId);
        long now = LiveSessionManager.getInstance().getServerTime();
        if (kept == null) {
            callback.onFail(-1, "no such message");
            return;
        }
        if (operatorType == 0 && now - kept.getCreateTime() > RECALL_WINDOW) {
            callback.onFail(32897, "recall time passed");
            return;
        }
        long operator = AccountConfig.getInstance().getUserId();
        callback.onSuccess(Boolean.TRUE);
        kept.setProperty(MessageVo.PROPERTY.Recall);
        kept.setOperatorId(operator);
        kept.setOperatorTime(now);
        recalls.add(new RecallInfo(subjectId, domain, serverMsgId, operator, now));
        MessageVo push = new MessageVo();
        push.setCategory(category);
        push.setSubjectDomain(domain);
        push.setSubjectId(subjectId);
        push.setServerMsgId(serverMsgId);
        push.setProperty(MessageVo.PROPERTY.Recall);
        push.setOperatorId(operator);
        push.setOperatorTime(now);
        InteractionManager.getInstance().getMessageNotifier().notifyRecall(Collections.singletonList(push));
    }

    /** The subject's recalls after the time (s), by server id. */
    public void getRecallHistory(long subjectId, long timestampExclude, RequestCallback2<SparseArray<RecallInfo>> callback) {
        SparseArray<RecallInfo> history = new SparseArray<>();
        for (RecallInfo info : recalls) {
            if (info.getSubjectId() == subjectId && info.getRecallTime() / 1000 > timestampExclude) {
                history.put((int) info.getServerMsgId(), info);
            }
        }
        callback.onSuccess(history);
    }

    public void reportVoicePlayed(int subjectId, int serverMsgId) {
        playedVoices.add((long) serverMsgId);
    }

    public List<RecallInfo> getRecalls() { return recalls; }
}
