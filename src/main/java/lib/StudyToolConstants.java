package lib;

import common.AppSchemes;
import common.StudyToolConfig;

/** The study tools' download folder and the app links that have a fallback. */
public final class StudyToolConstants {

    public static final String DOWNLOAD_DIR = StudyToolConfig.DOWNLOAD_DIR;
    public static final String PRIMARY_LAUNCH_URI = AppSchemes.PRIMARY_SCHEME;
    public static final String PRIMARY_FALLBACK_URI = AppSchemes.PRIMARY_FALLBACK_SCHEME;
    public static final String SECONDARY_LAUNCH_URI = AppSchemes.SECONDARY_SCHEME;
    public static final String SECONDARY_FALLBACK_URI = AppSchemes.SECONDARY_FALLBACK_SCHEME;

    private StudyToolConstants() {
    }
}
