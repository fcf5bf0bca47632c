package o;

/** Tells the control bar whether a touch is being dispatched to another layer (then the bars stay). */
public interface LiveAudioListener {
    boolean isDispatch();
}
