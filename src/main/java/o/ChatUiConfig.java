package o;

public class ChatUiConfig {
    public Object getBubbleStyle() {
        return null;
    }
    public int getLinkColor() {
        return 0;
    }
    public int getNickColor() {
        return 0;
    }
    public int getTextColor() {
        return 0;
    }
}
