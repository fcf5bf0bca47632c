package o;

public class OnHidePanelAndKeyboardListener {
    public void onHidePanelAndKeyboard() {}
}
