// gen:ralnotor
package o;

public class ChatUiConfig {
    public Object getBubbleStyle() {
        return null;
    }
    public boolean getLinkColor() {
        return false;
    }
    public boolean getNickColor() {
        return false;
    }
    public boolean getTextColor() {
        return false;
    }
}
