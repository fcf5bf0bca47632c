package o;

public class PromptDialog {
    public static class OnConfirmListener {
    
    }
    public static class Builder {
        public Object setMessage(java.lang.String a0) {
            return null;
        }
    }
}
