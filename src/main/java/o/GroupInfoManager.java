// gen:ralnotor
package o;

public class GroupInfoManager {
    public static o.GroupInfoManager INSTANCE;
    public void getActivityInfo(java.lang.Long a0) {}
    public void getSelfInfo(java.lang.Long a0) {}
    public boolean hasPower(java.lang.Long a0, int a1) {
        return false;
    }
}
