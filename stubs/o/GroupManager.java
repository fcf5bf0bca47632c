/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

/**
 * Lazily makes one PowerObservable; other members do nothing or return null.
 */
public class GroupManager {
    public void getMemberObservable() {}
    private o.PowerObservable mGetPowerObservable;
    public o.PowerObservable getPowerObservable() {
        if (mGetPowerObservable == null) mGetPowerObservable = new o.PowerObservable();
        return mGetPowerObservable;
    }
    public Object registerFlowerNotify(long a0, o.DataCallback a1) {
        return null;
    }
    public Object registerGiftNotify(long a0, o.DataCallback a1) {
        return null;
    }
    public void unregisterFlowerNotify(long a0) {}
    public void unregisterGiftNotify(long a0) {}
}
