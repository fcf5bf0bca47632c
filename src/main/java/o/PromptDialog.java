// gen:ralnotor
package o;

public class PromptDialog {
    public static class OnConfirmListener {
    
    }
    public static class Builder {
    
    }
}
