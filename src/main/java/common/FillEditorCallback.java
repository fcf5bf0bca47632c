package common;

/** Fills an editor with a text that the user picked (the discount page's code field with a tapped card). */
public interface FillEditorCallback {
    void onFill(String content);
}
