package o;

public class GroupService {
    public com.quavivik.ralnotor.model.business.GroupVo getGroup(boolean a0) {
        return null;
    }
    public com.quavivik.ralnotor.model.business.GroupVo getGroup(int a0) {
        return null;
    }
    public com.quavivik.ralnotor.model.business.GroupVo getGroup(long a0) {
        return null;
    }
}
