package o;

import com.quavivik.hjclass.MainApplication;

/** The client's state of a class's stage pre-tests (as the skip the server accepted left it), per user. */
public final class StagePreTestStore {
    private StagePreTestStore() {
    }

    public static void saveStageTestStatus(String userId, String classId, String stageTestId, String status) {
        AppPreferences.getInstance(MainApplication.getContext())
                .putString("stage_test_status_" + userId + "_" + classId + "_" + stageTestId, status);
    }

}
