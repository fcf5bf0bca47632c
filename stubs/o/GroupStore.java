/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class GroupStore {
    public com.quavivik.ralnotor.model.business.GroupVo getGroup(long a0) {
        return null;
    }
}
