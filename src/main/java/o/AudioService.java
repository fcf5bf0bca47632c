package o;

public class AudioService {
    public boolean isInAudio() {
        return false;
    }
}
