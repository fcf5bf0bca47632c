package o;

/** OCS courseware versions: "5" (and later) is the cloud player's, "3" the downloaded old one. */
public final class OcsVersionUtils {
    private OcsVersionUtils() {
    }

    public static boolean isNewVersion(String version) {
        try {
            return Float.parseFloat(version) >= 5;
        } catch (Exception e) {
            return false;
        }
    }
}
