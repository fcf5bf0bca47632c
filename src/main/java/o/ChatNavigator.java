package o;

public class ChatNavigator {
    public void openChat(Object a0, long a1, int a2, boolean a3) {}
}
