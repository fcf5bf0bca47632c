package o;

/** The live room's input bar asks to go on the mic (in the given group); requests and cancels of a user's mic. */
public interface MicListener {
    void onMic(int groupId);

    void onMicRequest(long userId);

    void onMicCancel(long userId);
}
