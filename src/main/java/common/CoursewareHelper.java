package common;

/** The entrance address of a lesson's courseware on the API host. */
public final class CoursewareHelper {

    private CoursewareHelper() {
    }

    public static String buildUrl(String coursewareId) {
        return ApiUrls.BASE_URL + "courseware/entrance?coursewareId=" + coursewareId;
    }
}
