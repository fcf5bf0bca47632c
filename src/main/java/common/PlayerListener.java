package common;

/** What a playing voice reports: its state (Companion values), completion, errors and position in ms. */
public interface PlayerListener {
    void onState(int state);

    void onComplete();

    void onError(int what, String msg);

    void onProgress(long position);

    /** The state values: started and stopped. */
    final class Companion {
        private Companion() {
        }

        public static int stateStart() {
            return 1;
        }

        public static int stateStop() {
            return 2;
        }
    }
}
