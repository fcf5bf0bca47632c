package core;

/** Told when evaluating a value changed a variable. */
public interface ValueChangeListener {
    void onValueChanged(String varId, String value);
}
