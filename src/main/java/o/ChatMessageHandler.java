package o;

public class ChatMessageHandler {
    public void onSendMessage(com.quavivik.ralnotor.model.business.MessageVo a0) {}
}
