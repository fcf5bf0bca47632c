package o;

public class TipDialogInfo {
    public TipDialogInfo(java.lang.String a0, java.lang.String a1, o.BaseDialogInfo.ActionListener a2) {
    }
    public TipDialogInfo(java.lang.String a0, java.lang.String a1) {
    }
    public TipDialogInfo() {
    }
}
