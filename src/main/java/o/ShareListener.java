/*
 * SharePopWindow calls these with the share link, a channel name and a flag it passes as false in
 * every call.
 */
package o;

public interface ShareListener {
    void onShareClick(o.ShareContent a0, String a1, boolean a2);
    void onShareFailed(o.ShareContent a0, String a1, boolean a2);
    void onShareSuccess(o.ShareContent a0, String a1, boolean a2);
}
