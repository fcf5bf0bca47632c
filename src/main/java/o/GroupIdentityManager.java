package o;

public class GroupIdentityManager {
    public static o.GroupIdentityManager INSTANCE;
    public void addIdentityListener(long a0, o.GroupIdentityManager.IdentityListener a1) {}
    public boolean hasAuthority(long a0, java.lang.Object a1, int a2) {
        return false;
    }
    public void removeIdentityListener(long a0, o.GroupIdentityManager.IdentityListener a1) {}
    public static class IdentityListener {
    
    }
}
