package common;

/** The experience funnel's kept keys, one set per class (ExperienceIntroActivity). */
public final class PrefKeys {
    private PrefKeys() {
    }

    /** All lessons learned: the "get more" step is reached. */
    public static String getMoreFlagKey(String classId) {
        return "experience_get_more_" + classId;
    }

    /** "Get more" was tapped (the invite was offered). */
    public static String shareDoneFlagKey(String classId) {
        return "experience_share_done_" + classId;
    }

    /** Learned again after sharing: the buy step is reached. */
    public static String buyFlagKey(String classId) {
        return "experience_buy_" + classId;
    }

    /** The lesson list kept before the "get more" step. */
    public static String lessonsDataKey(String classId) {
        return "experience_lessons_" + classId;
    }

    /** The lesson list kept after the "get more" step, and its flag. */
    public static String lessonsCacheKey(String classId) {
        return "experience_lessons_cache_" + classId;
    }

    public static String lessonsCachedFlagKey(String classId) {
        return "experience_lessons_cached_" + classId;
    }
}
