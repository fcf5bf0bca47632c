package o;

import com.quavivik.hjclass.model.ClassLinkedinInfo;

/** The stored follow-up link of a graduated class (ClassInfoProvider) read back. */
public final class ClassInfoParser {

    private ClassInfoParser() {
    }

    /** A ClassLinkedinInfo, or null for no (or unreadable) JSON. */
    public static Object parse(String json) {
        return JsonUtils.fromJson(json, ClassLinkedinInfo.class);
    }
}
