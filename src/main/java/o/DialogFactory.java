package o;

public class DialogFactory {
    public static android.app.Dialog create(Object a0, java.lang.String a1, java.lang.String a2, o.DialogButtonListener a3) {
        return null;
    }
}
