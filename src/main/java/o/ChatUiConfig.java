package o;

/** Colours and bubble style a host gives the chat list (0: keep the list's own colour). */
public class ChatUiConfig {
    private final int textColor;
    private final int nickColor;
    private final int linkColor;
    private final int bubbleStyle;

    public ChatUiConfig(int textColor, int nickColor, int linkColor, int bubbleStyle) {
        this.textColor = textColor;
        this.nickColor = nickColor;
        this.linkColor = linkColor;
        this.bubbleStyle = bubbleStyle;
    }

    public int getTextColor() { return textColor; }
    public int getNickColor() { return nickColor; }
    public int getLinkColor() { return linkColor; }
    public int getBubbleStyle() { return bubbleStyle; }
}
