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

    /** Where a course card posts the study progress it syncs. */
    public static String syncUrl() {
        return ApiUrls.host() + "/api/study/sync";
    }
}
