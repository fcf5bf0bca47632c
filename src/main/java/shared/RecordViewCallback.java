package shared;

/** An oral element whose result card is shown: told when the card has gone. */
public interface RecordViewCallback {
    void onActivate();
}
