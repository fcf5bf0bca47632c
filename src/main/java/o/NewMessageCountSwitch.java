package o;

/** Whether the chat header shows the count of new messages of other chats (a service registered in ServiceLocator). */
public interface NewMessageCountSwitch {
    boolean isEnabled();
}
