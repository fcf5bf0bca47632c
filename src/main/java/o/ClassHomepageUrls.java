package o;

import common.ApiUrls;

/** Web pages and API addresses of a class's home page. */
public final class ClassHomepageUrls {

    private ClassHomepageUrls() {
    }

    /** The class summary page. */
    public static String getClassSummaryUrl(String classId) {
        return ApiUrls.host() + "/class/" + classId + "/summary";
    }

    /** The class tab of the new class homepage; also the key its cached answer is kept under. */
    public static String getTabUrl(String classId) {
        return ApiUrls.API_URL + "classhome/tab?classId=" + classId;
    }

    /** The units and lessons of the new class homepage; also its cache key. */
    public static String getScheduleUrl(String classId) {
        return ApiUrls.API_URL + "classhome/schedule?classId=" + classId;
    }

    /** The operation banner, tips and recommendations of the new class homepage; also its cache key. */
    public static String getOperationUrl(String classId) {
        return ApiUrls.API_URL + "classhome/operation?classId=" + classId;
    }

    /** Where a pre-test status change is synced. */
    public static String getPretestSyncUrl() {
        return ApiUrls.host() + "/api/study/sync/pretest";
    }

    /** Where a stage-test status change is synced. */
    public static String getStageTestSyncUrl() {
        return ApiUrls.host() + "/api/study/sync/stagetest";
    }

    /** Where a kids lesson's vocabulary (词场) clicks are synced. */
    public static String getCichangUrl() {
        return ApiUrls.host() + "/api/study/sync/cichang";
    }

    /** A kids lesson's vocabulary page. */
    public static String getWordListUrl(String classId, String lessonId) {
        return ApiUrls.host() + "/kids/words?classId=" + classId + "&lessonId=" + lessonId;
    }

    /** Where a course card posts the study progress it syncs. */
    public static String syncUrl() {
        return ApiUrls.host() + "/api/study/sync";
    }
}
