/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the parsed source a view plays (BaseDanmakuParser); the user id marks own comments.
 */
package o;

public class DanmakuDataSource {

    /** The screen's density, for comment sizes. */
    public static class Displayer {
        public float getDensity() {
            return android.content.res.Resources.getSystem().getDisplayMetrics().density;
        }
    }

    protected final long userId;
    private DanmakuContainer source = new DanmakuContainer();
    private final Displayer displayer = new Displayer();

    public DanmakuDataSource(long userId) {
        this.userId = userId;
    }

    public DanmakuDataSource load(DanmakuContainer source) {
        this.source = source;
        return this;
    }

    public DanmakuCollection parse() {
        return parseDanmakus();
    }

    public DanmakuContainer parseDanmakus() {
        return source;
    }

    public Displayer getDisplayer() {
        return displayer;
    }
}
