/*
 * Stand-in for the IM SDK's message pushes to the chat screens, which can't be had: listeners are kept
 * by kind and conversation (category, domain, subject); the message service and the recall services
 * push to them.
 */
package o;

import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageNotifier {
    private final Map<String, DataCallback> listeners = new ConcurrentHashMap<>();
    private final SensitiveFailureObservable sendResultObservable = new SensitiveFailureObservable();
    private final ChatRefreshObservable chatRefreshObservable = new ChatRefreshObservable();
    private final Observable messageChangeObservable = new Observable();
    private volatile boolean chatPageClosed = true;

    private static String key(String kind, int category, int subjectDomain, long subjectId) {
        return kind + ":" + category + "_" + subjectDomain + "_" + subjectId;
    }

    private static String key(String kind, MessageVo vo) {
        return key(kind, vo.getCategory().getValue(), vo.getSubjectDomain().getValue(), vo.getSubjectId());
    }

    public void registerNewMessageListener(int c, int d, long s, DataCallback cb) { listeners.put(key("new", c, d, s), cb); }
    public void unregisterNewMessageListener(int c, int d, long s) { listeners.remove(key("new", c, d, s)); }
    public void registerMessageUpdateListener(int c, int d, long s, DataCallback cb) { listeners.put(key("update", c, d, s), cb); }
    public void unregisterMessageUpdateListener(int c, int d, long s) { listeners.remove(key("update", c, d, s)); }
    public void registerMessageListChangeListener(int c, int d, long s, DataCallback<Boolean> cb) { listeners.put(key("list", c, d, s), cb); }
    public void unregisterMessageListChangeListener(int c, int d, long s) { listeners.remove(key("list", c, d, s)); }
    public void registerVoicePlayStatusListener(int c, int d, long s, DataCallback cb) { listeners.put(key("voice", c, d, s), cb); }
    public void unregisterVoicePlayStatusListener(int c, int d, long s) { listeners.remove(key("voice", c, d, s)); }
    public void registerSendStatusListener(int c, int d, long s, DataCallback<MessageVo> cb) { listeners.put(key("send", c, d, s), cb); }
    public void unregisterSendStatusListener(int c, int d, long s) { listeners.remove(key("send", c, d, s)); }
    public void registerRecallListener(int c, int d, long s, DataCallback cb) { listeners.put(key("recall", c, d, s), cb); }
    public void unregisterRecallListener(int c, int d, long s) { listeners.remove(key("recall", c, d, s)); }

    @SuppressWarnings("unchecked")
    private void push(String key, Object data) {
        DataCallback cb = listeners.get(key);
        if (cb != null) {
            cb.onData(data);
        }
    }

    public void notifyMessageUpdate(MessageVo vo) { push(key("update", vo), vo); }
    public void notifySendStatus(MessageVo vo) { push(key("send", vo), vo); }
    public void notifyNewMessages(MessageVo vo) { push(key("new", vo), Collections.singletonList(vo)); }
    public void notifyRecall(List<MessageVo> recalled) { push(key("recall", recalled.get(0)), recalled); }
    public void notifyListChanged(int c, int d, long s) { push(key("list", c, d, s), Boolean.TRUE); }

    /** Whether a listener of the kind (new, update, list, voice, send, recall) is registered for the conversation. */
    public boolean isListening(String kind, int c, int d, long s) { return listeners.containsKey(key(kind, c, d, s)); }

    public SensitiveFailureObservable getSendResultObservable() { return sendResultObservable; }
    public ChatRefreshObservable getChatRefreshObservable() { return chatRefreshObservable; }
    public Observable getMessageChangeObservable() { return messageChangeObservable; }
    public void setChatPageClosed(boolean closed) { chatPageClosed = closed; }
    public boolean isChatPageClosed() { return chatPageClosed; }
}
