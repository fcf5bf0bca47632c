package o;

/** Told when the input's keyboard or its content panel (emoji, pictures, voice) shows or hides. */
public interface InputPanelStateListener {
    void onKeyboardShowing(boolean isShow);

    void onInputContentPanelShowing(boolean isShow);
}
