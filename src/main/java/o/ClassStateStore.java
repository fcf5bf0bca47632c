package o;

import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;

/** Class state kept on the device, and the study home's "my courses" card data. */
public final class ClassStateStore {

    private ClassStateStore() {
    }

    /** The "my courses" card data: the bean when it lists classes, else null. */
    public static Object toCourseCardData(StudyMyCoursesBean bean) {
        if (bean == null || bean.getClassRecommendList() == null) {
            return null;
        }
        return bean;
    }
}
