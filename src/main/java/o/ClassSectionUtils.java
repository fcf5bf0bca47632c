package o;

import com.quavivik.hjclass.model.LearningSystemBaseNodeBean;
import com.quavivik.hjclass.model.LearningSystemLessonBean;
import com.quavivik.hjclass.model.LearningSystemSectionBean;
import com.quavivik.hjclass.model.LearningSystemUnitBean;

/** What the kept v4 lesson lists of a class tell about one of its sections. */
public final class ClassSectionUtils {
    private ClassSectionUtils() {
    }

    /** When the section opens, from the kept standard or intelligent list; null when unknown. */
    public static String getSectionReleaseTime(AccountManager2 account, String classId, String sectionId) {
        for (LearningSystemLessonBean bean : new LearningSystemLessonBean[]{
                LearningSystemCache.getLessonFromCacheType2(account, classId),
                LearningSystemCache.getLessonFromCacheType3(account, classId)}) {
            if (bean == null || bean.unitBeanList == null || sectionId == null) {
                continue;
            }
            for (LearningSystemUnitBean unit : bean.unitBeanList) {
                if (unit.getChildList() == null) {
                    continue;
                }
                for (LearningSystemBaseNodeBean node : unit.getChildList()) {
                    if (node instanceof LearningSystemSectionBean
                            && sectionId.equals(((LearningSystemSectionBean) node).getSectionId())) {
                        return ((LearningSystemSectionBean) node).getReleaseTime();
                    }
                }
            }
        }
        return null;
    }
}
