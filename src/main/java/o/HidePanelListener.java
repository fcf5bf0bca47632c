package o;

public interface HidePanelListener {
    void onHidePanelAndKeyboard();
}
