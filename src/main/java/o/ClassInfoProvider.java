package o;

/** A graduated class's follow-up link as its home loader stored it (InfoStore JSON, by user and class). */
public final class ClassInfoProvider {

    private ClassInfoProvider() {
    }

    /** account: the user id; null when nothing was stored. */
    public static String getLinkedinJson(String account, String classId) {
        return AppPreferences.getInstance(AppContextProvider.getContext()).getString(InfoKeyBuilder.buildKey(account, classId), null);
    }
}
