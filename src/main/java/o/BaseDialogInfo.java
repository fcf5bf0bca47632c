package o;

public class BaseDialogInfo {
    public static class ActionListener {
    
    }
}
