package o;

/** Told when the chat list wants the input's panel and keyboard hidden. */
public interface OnHidePanelAndKeyboardListener {
    void onHidePanelAndKeyboard();
}
