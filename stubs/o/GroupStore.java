// gen:ralnotor
/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class GroupStore {
    public void getGroup(long a0) {}
}
