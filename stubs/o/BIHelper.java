/* Stand-in for the BI SDK's main-process helpers (analytics SDK, which can't be had): none are run. */
package o;

public class BIHelper {
    public static void init() {
    }
}
