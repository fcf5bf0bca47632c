/* Stand-in for an SDK class that can't be had; plain members only. */
package o;

public class ChatManager {
    public Object getLabelInfo(java.lang.String a0, int a1, java.lang.Object a2) {
        return null;
    }
    public java.lang.Integer getRelation(java.lang.String a0, int a1, o.RequestCallback a2) {
        return null;
    }
    public Object reportUser(java.lang.String a0, int a1, java.lang.String a2, java.lang.String a3, int a4, int a5, o.RequestCallback a6) {
        return null;
    }
}
