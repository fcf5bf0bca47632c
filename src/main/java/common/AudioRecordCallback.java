package common;

/** What a recording reports: its state (STATE values), errors, elapsed milliseconds and the input level. */
public interface AudioRecordCallback {
    void onStateChanged(int state);

    void onError(int errCode, String errMsg);

    void onProgress(long totalTime);

    void onVolume(int volume);

    /** The state values: started and stopped. */
    final class STATE {
        private STATE() {
        }

        public static int startValue() {
            return 1;
        }

        public static int stopValue() {
            return 2;
        }
    }
}
