/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class SimpleInfoManager {
    public Object fetchSimpleInfo(java.util.List<java.lang.Integer> a0, java.lang.Object a1) {
        return null;
    }
}
