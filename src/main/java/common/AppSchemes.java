package common;

/** Apps whose link may not open (an older version): their store page is opened instead. */
public final class AppSchemes {

    public static final String PRIMARY_SCHEME = StudyToolConfig.DICT_SCHEME;
    public static final String PRIMARY_FALLBACK_SCHEME = "market://details?id=com.quavivik.dict";
    public static final String SECONDARY_SCHEME = StudyToolConfig.WORDGAMES_SCHEME;
    public static final String SECONDARY_FALLBACK_SCHEME = "market://details?id=com.hjwordgames";

    private AppSchemes() {
    }
}
