package common;

import com.quavivik.hjclass.network.model.ClassListStaticDataBean;

import o.ClassHomepageUtils;

/**
 * A class's course type: its view type in the class list the app last loaded (classViewType:
 * 1 one teacher to many, 2 one to one, 3 recorded lessons mixed with live ones); 0 when the class
 * is not in that list.
 */
public final class CourseTypeProvider {
    public static final int MIXED = 3;

    private CourseTypeProvider() {
    }

    public static int getCourseType(String classId) {
        ClassListStaticDataBean list = ClassHomepageUtils.getClassListCache();
        if (list == null || list.classList == null || classId == null) {
            return 0;
        }
        for (ClassListStaticDataBean.ClassItem item : list.classList) {
            if (classId.equals(item.classId)) {
                return item.classViewType;
            }
        }
        return 0;
    }

    public static boolean isMixed(int courseType) {
        return courseType == MIXED;
    }
}
