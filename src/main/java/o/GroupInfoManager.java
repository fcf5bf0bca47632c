package o;

public class GroupInfoManager {
    public static o.GroupInfoManager INSTANCE;
    public com.ralnotor.module.group.ActivityInfo getActivityInfo(java.lang.Long a0) {
        return null;
    }
    public com.ralnotor.module.group.GroupSelfInfo getSelfInfo(java.lang.Long a0) {
        return null;
    }
    public boolean hasPower(java.lang.Long a0, int a1) {
        return false;
    }
}
