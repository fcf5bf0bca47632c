package o;

public class BaseDialogInfo {
    /** What a dialog's buttons do; override the ones the dialog has. */
    public static class ActionListener {
        public void onNeutralAction() {
        }
    }
}
