package shared;

/** Records the player's load and play failures of a lesson (code, and 1 online / 2 offline). */
public class ErrorTracker {
    public enum Type {
        Load("load"), Play("play");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private static final ErrorTracker INSTANCE = new ErrorTracker();

    public static ErrorTracker getInstance() {
        return INSTANCE;
    }

    public void track(String lessonId, String type, String code, String playEnv) {
        EventTracker.track("ocs_error_" + type, new String[]{"lessonId", "code", "playEnv"},
                new String[]{lessonId, code, playEnv});
    }
}
