package o;

import com.quavivik.ralnotor.model.business.MessageVo;

/** Told of each message the chat list sends (the live room counts and reports them). */
public interface ChatMessageHandler {
    void onSendMessage(MessageVo messageVo);

    /** Busy with a message of its own: the @ picker does not open then. */
    boolean isBusy();
}
