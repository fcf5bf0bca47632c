package o;

/** What a host may set on the group chat panel: the list's colours, a handler of sent messages, head taps, and its own user source. */
public interface ChatPanelApi {
    void config(ChatUiConfig chatConfig);

    void handleMessage(ChatMessageHandler handler);

    void handleUserHeadClick(UserHeadClickHandler handler);

    void handleUserTransform(UserTransformer transformer);
}
